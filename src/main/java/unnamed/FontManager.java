/*
 * Creates the app's typeface from assets on the first getInstance call, then hands that same
 * Typeface object to every later caller.
 */
package unnamed;

import android.graphics.Typeface;

import com.mivenex.swiftcloud.SwiftCloudApplication;

/** The app's font, created once from assets. */
public class FontManager {
	private static FontManager instance;
	private final Typeface typeface;

	private FontManager() {
		// Reads assets through SwiftCloudApplication.getInstance(), so it works only after the
		// application's onCreate has run.
		typeface = Typeface.createFromAsset(SwiftCloudApplication.getInstance().getAssets(), "fonts/DejaVuSans.ttf");
	}

	public static FontManager getInstance() {
		if (instance == null) instance = new FontManager();
		return instance;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
