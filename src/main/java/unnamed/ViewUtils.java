package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.HashMap;
import java.util.List;

public class ViewUtils {
	/** True while the session has a user id; otherwise finishes the activity. */
	public static boolean canProceed(Context context) {
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserId())) return true;
		((Activity) context).finish();
		return false;
	}

	/** Puts each label's text on the TextView mapped to its key; other keys change nothing. */
	public static void applyLabels(HashMap<String, View> views, List<MenuConfig.Label> labels) {
		for (MenuConfig.Label label : labels) {
			View view = views.get(label.getKey());
			if (view instanceof TextView) ((TextView) view).setText(label.getText());
		}
	}
}
