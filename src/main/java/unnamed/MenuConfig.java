package unnamed;

import java.util.List;

/** The session's menu configuration: rows to hide and labels to replace. */
public class MenuConfig {
	private List<MenuEntry> menuEntries;
	private List<Label> labels;

	public List<MenuEntry> getMenuEntries() {
		return menuEntries;
	}

	public List<Label> getLabels() {
		return labels;
	}

	/** Hides the row at the 1-based itemPosition on the screen that menuType names. */
	public static class MenuEntry {
		private String menuType, itemPosition;

		public String getMenuType() {
			return menuType;
		}

		public String getItemPosition() {
			return itemPosition;
		}
	}

	/** Replaces the text of the view that the key names. */
	public static class Label {
		private String key, text;

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}
	}
}
