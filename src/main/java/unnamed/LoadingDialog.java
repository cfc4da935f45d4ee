package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mivenex.mayflex.R;

/** The dialog a screen shows while it waits. */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.loading));
		setCancelable(false);
	}
}
