package com.mivenex.swiftcloud;

import android.app.Application;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import unnamed.MenuConfig;

/**
 * Holds the signed-in session that the rest of the program would set. Here it is loaded once at
 * start from the settings file in assets.
 */
public class SwiftCloudApplication extends Application {
	private static SwiftCloudApplication instance;
	public Settings settings;
	public String basketBadgeColor;
	boolean basketFlag;

	public static SwiftCloudApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try (Reader in = new InputStreamReader(getAssets().open("session.json"), "UTF-8")) {
			settings = new Gson().fromJson(in, Settings.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		basketBadgeColor = settings.basketBadgeColor;
	}

	public String getUserId() {
		return settings.userId;
	}

	public String getHeaderColor() {
		return settings.headerColor;
	}

	public int getButtonSize() {
		return settings.buttonSize;
	}

	public String getBasketCount() {
		return settings.basketCount;
	}

	public MenuConfig getMenuConfig() {
		return settings.menuConfig;
	}

	public void setBasketFlag(boolean basketFlag) {
		this.basketFlag = basketFlag;
	}
}
