/*
 * Runs the app once without a device and prints a text view of the first screen. It picks the
 * manifest's launch intent, or a DisplayProductInfo intent when the sku system property is set,
 * and creates that activity. If creation has already finished the activity, it stops there.
 * Otherwise it brings the activity to visible and waits about five seconds at most for a showing
 * dialog to close. It then walks the view tree, printing each TextView that has an id, any HTML
 * loaded into a WebView, and whether the last dialog is still showing.
 */
package com.mivenex.swiftcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: plays the host's part under Robolectric. It starts the manifest's
 * launcher activity, or DisplayProductInfo for -Dsku=..., and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String sku = System.getProperty("sku");
		// Either way, the intent's component name is later used to load the activity class by
		// reflection.
		Intent intent = sku == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(app, DisplayProductInfo.class).putExtra("sku", sku);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
		// An activity that is already finishing after create() has failed the session check, so
		// the later lifecycle steps are skipped.
		if (controller.get().isFinishing()) {
			System.out.println(intent.getComponent().getShortClassName() + " finished at start (no session)");
			return;
		}
		Activity activity = controller.start().resume().visible().get();
		// Loops while a dialog is showing, idling the main looper so a posted result can dismiss
		// it. If no dialog was ever shown, it does not wait at all.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
		if (ShadowDialog.getLatestDialog() != null)
			System.out.println("  loading dialog " + (ShadowDialog.getLatestDialog().isShowing() ? "showing" : "dismissed"));
	}

	private static void print(View view) {
		// Views without an id are skipped because getResourceEntryName needs a resource id. Views
		// that are not shown are marked "(hidden)".
		if (view instanceof TextView && view.getId() != View.NO_ID)
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": \""
					+ ((TextView) view).getText() + "\"" + (view.isShown() ? "" : " (hidden)"));
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			System.out.println("  webView: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		// Recurses depth first through the children, in layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
