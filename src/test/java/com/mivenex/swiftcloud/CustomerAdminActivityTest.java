/*
 * Drives CustomerAdminActivity under Robolectric and checks how it reflects the session held in
 * SwiftCloudApplication. The checks cover the header and icon colours, the font, button sizes,
 * hidden rows, custom labels, the basket badge, navigation, the menu broadcast and the exit
 * without a session. Each test first changes app().settings or other app() fields, then builds a
 * new activity, because the activity reads the session while it is created or resumed. The default
 * values these tests expect must match what onCreate loads from session.json. Robolectric creates
 * a new application for each test, so changes made in one test do not reach the next.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivenex.mayflex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.FontManager;
import unnamed.MenuConfig;

@RunWith(RobolectricTestRunner.class)
public class CustomerAdminActivityTest {
	/**
	 * The five menu rows, in the same order as the screen classes that rowsAndButtonsNavigate
	 * pairs with them by index.
	 */
	private static final int[] ROWS = {R.id.relMeetingNotes, R.id.relInviteUser, R.id.relSalesReport, R.id.relCustomerAccount, R.id.relNewAccount};

	private static SwiftCloudApplication app() {
		return (SwiftCloudApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so the activity it
	 * returns has finished its layout.
	 */
	private static CustomerAdminActivity open() {
		return Robolectric.buildActivity(CustomerAdminActivity.class).setup().get();
	}

	private static int iconColor(CustomerAdminActivity a) {
		// Reads the fill colour of the sales-report icon's GradientDrawable, the one view these
		// tests use to check the icon colour.
		return ((GradientDrawable) a.findViewById(R.id.imgSalesReport).getBackground()).getColor().getDefaultColor();
	}

	private static String text(CustomerAdminActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithTheSessionsLook() {
		CustomerAdminActivity a = open();
		for (int row : ROWS) assertEquals(View.VISIBLE, a.findViewById(row).getVisibility());
		assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) a.findViewById(R.id.relHeader).getBackground()).getColor());
		// assertSame holds because FontManager caches a single Typeface and gives the same object
		// to every caller.
		assertSame(FontManager.getInstance().getTypeface(), ((TextView) a.findViewById(R.id.txtNewAccount)).getTypeface());
		// Under the loaded session, both the basket button's width and the home button's height
		// are expected to be 144 pixels.
		assertEquals(144, a.findViewById(R.id.relBasketCount).getLayoutParams().width);
		assertEquals(144, a.findViewById(R.id.relHomeButton).getLayoutParams().height);
		assertEquals(Color.parseColor("#2E7D32"), iconColor(a));
		// A new open() after each change shows the colour is read when the activity is created. A
		// null iconColor should give #2E7D32, the same colour the activity shows at first.
		app().settings.iconColor = "#123456";
		assertEquals(Color.parseColor("#123456"), iconColor(open()));
		app().settings.iconColor = null;
		assertEquals(Color.parseColor("#2E7D32"), iconColor(open()));
	}

	@Test
	public void customAdminEntriesHideTheirRowAndDivider() {
		// The second entry names another menu, and the third asks for position 6 when there are
		// only five rows. So only position 3, the sales-report row, and its divider imgLine3 are
		// expected to disappear.
		app().settings.menuConfig = new Gson().fromJson("{menuEntries:[{menuType:'customAdmin',itemPosition:'3'},"
				+ "{menuType:'SALES',itemPosition:'1'},{menuType:'CUSTOMADMIN',itemPosition:'6'}]}", MenuConfig.class);
		CustomerAdminActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.relSalesReport).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.imgLine3).getVisibility());
		for (int row : new int[] {ROWS[0], ROWS[1], ROWS[3], ROWS[4]}) assertEquals(View.VISIBLE, a.findViewById(row).getVisibility());
	}

	@Test
	public void customLabelsReplaceTextsOnlyWhenFlagged() {
		// Key 591 is expected to reach the title and 596 the new-account row. Key 597 should
		// change none of the texts the test checks.
		app().settings.menuConfig = new Gson().fromJson("{labels:[{key:'591',text:'Clients'},{key:'596',text:'Add'},"
				+ "{key:'597',text:'None'}]}", MenuConfig.class);
		CustomerAdminActivity a = open();
		// While customLabelsFlag is unset, the labels are ignored and the texts from the layout
		// stay.
		assertEquals("Customer Admin", text(a, R.id.txtCustomerAdminTitle));
		// The flag takes effect only in a new activity, which is why open() is called a second
		// time.
		app().settings.customLabelsFlag = "y";
		a = open();
		assertEquals("Clients", text(a, R.id.txtCustomerAdminTitle));
		assertEquals("Add", text(a, R.id.txtNewAccount));
		assertEquals("Meeting Notes", text(a, R.id.txtMeetingNotes));
	}

	@Test
	public void badgeShowsTheCountUnlessZeroAndRefreshesOnResume() {
		// The test keeps the controller so it can pause and resume this same activity and watch
		// the badge refresh.
		ActivityController<CustomerAdminActivity> controller = Robolectric.buildActivity(CustomerAdminActivity.class).setup();
		TextView badge = controller.get().findViewById(R.id.txtBasket);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		assertEquals(Color.parseColor("#D32F2F"), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
		// A count of "0" should hide the badge on the next resume.
		app().settings.basketCount = "0";
		controller.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
		app().settings.basketCount = "5";
		// An unparsable badge colour is expected to leave the earlier red in place rather than
		// crash.
		app().basketBadgeColor = "not a colour";
		controller.pause().resume();
		assertEquals("5", badge.getText().toString());
		assertEquals(Color.parseColor("#D32F2F"), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void rowsAndButtonsNavigate() {
		CustomerAdminActivity a = open();
		Class<?>[] screens = {MeetingNotesActivity.class, InviteUserCustomer.class, SalesmanReportActivity.class, CustomerAccount.class, AddNewContactActivity.class};
		for (int i = 0; i < ROWS.length; i++) {
			a.findViewById(ROWS[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own target screen.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(R.anim.right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.left_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());
		}
		// Clicking the basket should clear basketFlag in the application as well as open Basket.
		app().basketFlag = true;
		a.findViewById(R.id.relBasketCount).performClick();
		assertEquals(Basket.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app().basketFlag);
		a.findViewById(R.id.relHomeButton).performClick();
		// The home button finishes this screen instead of starting another one.
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuBroadcastFinishesTheScreen() {
		CustomerAdminActivity a = open();
		// The activity listens for this action; idle() runs the queued delivery on the main looper
		// before the check.
		a.sendBroadcast(new Intent("com.swiftcloud.menu"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutSessionTheScreenFinishesUnbound() {
		// With no user id, create() alone must finish the activity. The activity should do so
		// before it styles the header or registers any receiver.
		app().settings.userId = null;
		CustomerAdminActivity a = Robolectric.buildActivity(CustomerAdminActivity.class).create().get();
		assertTrue(a.isFinishing());
		// A null header background shows that the styling steps were skipped.
		assertNull(a.findViewById(R.id.relHeader).getBackground());
		assertTrue(shadowOf(app()).getRegisteredReceivers().isEmpty());
	}
}
