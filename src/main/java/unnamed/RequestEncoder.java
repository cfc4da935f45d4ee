package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes p_msg as the server reads it: Base64 of the UTF-8 text. */
public class RequestEncoder {
	/** The key is not used by this encoding; the one caller passes null. */
	public static String encode(String text, String key) {
		if (text == null) return "";
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
