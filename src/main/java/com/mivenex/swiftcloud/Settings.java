package com.mivenex.swiftcloud;

import unnamed.MenuConfig;

/** The session's settings, as the settings file in assets gives them. */
public class Settings {
	String userId, headerColor, basketCount, basketBadgeColor, iconColor, themeColor, customLabelsFlag;
	int buttonSize;
	MenuConfig menuConfig;

	public String getIconColor() {
		return iconColor;
	}

	public String getThemeColor() {
		return themeColor;
	}

	public String getCustomLabelsFlag() {
		return customLabelsFlag;
	}
}
