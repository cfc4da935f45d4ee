/*
 * Exercises DisplayProductInfo against a local HTTP server, which the class starts once from
 * stubs/server.py and stops when the tests end. Each test builds the activity with an "sku" extra.
 * The activity is expected to show a LoadingDialog, fill the title and WebView from the server's
 * answer and then dismiss the dialog. The answer arrives through a background task that posts to
 * the main looper, so tests poll with awaitDismissed, idling the looper between short sleeps.
 * Other tests cover the WebView callbacks, the failure path, the buttons, the menu broadcast,
 * receiver cleanup on destroy and the exit without a session.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivenex.mayflex.R;

import java.net.Socket;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LoadingDialog;
import unnamed.ProductInfoTask;

/** Runs the page against the server stand-in in stubs/, started here on the port the app names. */
@RunWith(RobolectricTestRunner.class)
public class DisplayProductInfoTest {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// inheritIO sends the server's output to the test's own console.
		server = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
		// Tries to connect every 100 ms, for about ten seconds at most, until port 8765 accepts.
		// If it never does, the method returns anyway and the tests fail when their requests are
		// made.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("localhost", 8765)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		// Stops the server process after all tests have run, whether or not they passed.
		server.destroy();
	}

	private static ActivityController<DisplayProductInfo> build(String sku) {
		// The activity is expected to read the product code from the "sku" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayProductInfo.class).putExtra("sku", sku);
		return Robolectric.buildActivity(DisplayProductInfo.class, intent);
	}

	private static void awaitDismissed(Dialog dialog) throws InterruptedException {
		// Allows the background request about five seconds. Each idle() runs the posted
		// onPostExecute that should dismiss the dialog.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
	}

	private static String title(DisplayProductInfo a) {
		return ((TextView) a.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void loadsTheProductFromTheServer() throws Exception {
		DisplayProductInfo a = build("CHAIR-200").setup().get();
		// The latest dialog is the one the activity showed while loading. It is captured before
		// the answer can dismiss it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog);
		awaitDismissed(dialog);
		assertEquals("Office Chair", title(a));
		WebView webView = a.findViewById(R.id.webView);
		assertEquals("<h1>Office Chair</h1><p>Mesh back on five wheels, 100% recycled.</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
		// The activity is expected to set the WebView's text zoom to 40 percent.
		assertEquals(40, webView.getSettings().getTextZoom());

		ProgressBar bar = a.findViewById(R.id.progressbar);
		// Calls the installed WebView callbacks directly. A page start should show the dialog and
		// progress bar again, progress 70 should move the bar, and a page finish should hide both.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "about:blank", null);
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 70);
		assertEquals(70, bar.getProgress());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
		assertFalse(dialog.isShowing());
		assertEquals(View.GONE, bar.getVisibility());
		// Returning true means the activity handles the URL itself, loading it in the same
		// WebView.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/next"));
		assertEquals("http://localhost/next", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void unknownProductOrServerErrorLeavesThePage() throws Exception {
		// An unknown code is expected to come back with no productInfo, which leaves the title
		// from the layout.
		DisplayProductInfo a = build("NO-SUCH-SKU").setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		awaitDismissed(dialog);
		assertEquals("Product Info", title(a));
		// Shows the dialog again so that awaitDismissed can confirm the failure path also
		// dismisses it.
		dialog.show();
		// An unrecognised p_module is expected to make the task report a failure. onFailure must
		// then hide the dialog and leave the title unchanged.
		new ProductInfoTask(a, Collections.singletonList(new BasicNameValuePair("p_module", "Unknown")), "DisplayProductInfo").execute();
		awaitDismissed(dialog);
		assertEquals("Product Info", title(a));
	}

	@Test
	public void buttonsBadgeBroadcastAndDestroy() {
		ActivityController<DisplayProductInfo> controller = build("MUG-300").setup();
		DisplayProductInfo a = controller.get();
		SwiftCloudApplication app = (SwiftCloudApplication) a.getApplication();
		// With the loaded session, the badge is expected to show a count of 3.
		assertEquals("3", ((TextView) a.findViewById(R.id.txtBasket)).getText().toString());
		app.basketFlag = true;
		a.findViewById(R.id.relBasketCount).performClick();
		assertEquals(Basket.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.basketFlag);
		a.sendBroadcast(new Intent("com.swiftcloud.menu"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// After destroy, no receiver may remain registered with the application.
		controller.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());

		// A second activity is built here because the first one is already finishing.
		a = build("MUG-300").setup().get();
		a.findViewById(R.id.relBackButton).performClick();
		assertTrue(a.isFinishing());
		// Going back uses the opposite animations to forward navigation: left_in and right_out.
		assertEquals(R.anim.left_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.right_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void withoutSessionThePageFinishesAndDestroysCleanly() {
		((SwiftCloudApplication) RuntimeEnvironment.getApplication()).settings.userId = null;
		// Only create() runs here. The destroy() call after it must still succeed even though the
		// activity skipped its setup.
		ActivityController<DisplayProductInfo> controller = build("MUG-300").create();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}
}
