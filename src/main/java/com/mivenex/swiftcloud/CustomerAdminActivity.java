/*
 * Shows a customer-admin menu of five rows and opens the matching screen when one is tapped.
 * onCreate inflates the layout and runs initViews only when ViewUtils.canProceed allows. initViews
 * binds views, colours the header and icons from application settings, builds the row list, hides
 * the rows the menu configuration names, and applies custom labels. The rows live in arrRows,
 * which createRows fills before hideRow indexes it. A broadcast with the "com.swiftcloud.menu"
 * action finishes the screen, and onResume refreshes the basket badge each time the screen comes
 * to the front.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mayflex.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.MenuRowHolder;
import unnamed.MenuConfig;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ViewUtils;

public class CustomerAdminActivity extends Activity {

	private RelativeLayout relHomeButton, relBasketCount, relHeader, relMeetingNotes, relInviteUser,
	relSalesReport, relCustomerAccount, relNewAccount;
	private TextView txtMeetingNotes, txtInviteUser, txtSalesReport, txtCustomerAccount, txtNewAccount,
	txtTitle, txtBasket;
	private MenuConfig mnConfig;
	/**
	 * Row holders in display order: index i holds the row whose position is i+1, which is the
	 * mapping hideRow relies on.
	 */
	private ArrayList<MenuRowHolder> arrRows = new ArrayList<MenuRowHolder>();
	/**
	 * Set to this in initViews; closeReceiver finishes the activity through this reference.
	 */
	private Activity mContext;
	private LoadingDialog progressDialog;
	private ImageView imgMeetingNotes, imgInviteUser, imgSalesReport, imgCustomerAccount, imgNewAccount;
	private GradientDrawable drawable;
	private IntentFilter filter = new IntentFilter();
	/**
	 * Text views keyed by fixed string ids, handed whole to ViewUtils.applyLabels together with
	 * the configured labels.
	 */
	private HashMap<String, View> hMapViews = new HashMap<String, View>();

	public void initViews() {
		relHomeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
		relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
		relHeader = (RelativeLayout) findViewById(R.id.relHeader);
		relSalesReport = (RelativeLayout) findViewById(R.id.relSalesReport);
		relCustomerAccount = (RelativeLayout) findViewById(R.id.relCustomerAccount);
		relNewAccount = (RelativeLayout) findViewById(R.id.relNewAccount);
		txtBasket = (TextView) findViewById(R.id.txtBasket);
		imgMeetingNotes = (ImageView) findViewById(R.id.imgMeetingNotes);
		imgInviteUser = (ImageView) findViewById(R.id.imgInviteUser);
		imgSalesReport = (ImageView) findViewById(R.id.imgSalesReport);
		imgCustomerAccount = (ImageView) findViewById(R.id.imgCustomerAccount);
		imgNewAccount = (ImageView) findViewById(R.id.imgNewAccount);
		relMeetingNotes = (RelativeLayout) findViewById(R.id.relMeetingNotes);
		relInviteUser = (RelativeLayout) findViewById(R.id.relInviteUser);
		txtMeetingNotes = (TextView) findViewById(R.id.txtMeetingNotes);
		txtInviteUser = (TextView) findViewById(R.id.txtInviteUser);
		txtSalesReport = (TextView) findViewById(R.id.txtSalesReport);
		txtCustomerAccount = (TextView) findViewById(R.id.txtCustomerAccount);
		txtNewAccount = (TextView) findViewById(R.id.txtNewAccount);
		txtTitle = (TextView) findViewById(R.id.txtCustomerAdminTitle);
		// Any broadcast carrying this action, from whichever screen sends it, finishes this
		// activity through closeReceiver.
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(closeReceiver, filter);

		txtBasket.setTypeface(FontManager.getInstance().getTypeface());
		txtMeetingNotes.setTypeface(FontManager.getInstance().getTypeface());
		txtInviteUser.setTypeface(FontManager.getInstance().getTypeface());
		txtSalesReport.setTypeface(FontManager.getInstance().getTypeface());
		txtCustomerAccount.setTypeface(FontManager.getInstance().getTypeface());
		txtNewAccount.setTypeface(FontManager.getInstance().getTypeface());
		txtTitle.setTypeface(FontManager.getInstance().getTypeface());
		relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		hMapViews.put("591", txtTitle);
		hMapViews.put("592", txtMeetingNotes);
		hMapViews.put("593", txtInviteUser);
		hMapViews.put("594", txtSalesReport);
		hMapViews.put("595", txtCustomerAccount);
		hMapViews.put("596", txtNewAccount);

		mContext = this;
		progressDialog = new LoadingDialog(mContext);

		applySquareSize(relHomeButton);
		applySquareSize(relBasketCount);
		// Icon circles use the icon colour, falling back to the theme colour when it is null or
		// empty; Color.parseColor throws IllegalArgumentException for a string it cannot parse,
		// and nothing here catches it.
		String color = SwiftCloudApplication.getInstance().settings.getIconColor();
		if(color == null) color = SwiftCloudApplication.getInstance().settings.getThemeColor();
		if(color.equalsIgnoreCase("")) color = SwiftCloudApplication.getInstance().settings.getThemeColor();

		// Each icon's background must be a GradientDrawable or the cast throws ClassCastException;
		// setColor recolours that shape's fill.
		drawable = (GradientDrawable)imgMeetingNotes.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable)imgInviteUser.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable)imgSalesReport.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable)imgCustomerAccount.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable)imgNewAccount.getBackground();
		drawable.setColor(Color.parseColor(color));

		// createRows must run before the menu-config loop, since hideRow indexes arrRows and does
		// nothing while it is empty.
		createRows();
		mnConfig = SwiftCloudApplication.getInstance().getMenuConfig();
		// hide the rows that the menu configuration lists for this screen
		if (mnConfig.getMenuEntries() != null && !mnConfig.getMenuEntries().isEmpty()){
			for(int i = 0; i < mnConfig.getMenuEntries().size();i++){
				if(mnConfig.getMenuEntries().get(i).getMenuType().equalsIgnoreCase("CUSTOMADMIN")){
					// Example: an entry of type CUSTOMADMIN with item position "3" calls
					// hideRow(3), hiding the sales report row and imgLine3. A non-numeric position
					// makes parseInt throw NumberFormatException here, outside hideRow's catch.
					hideRow(Integer.parseInt(mnConfig.getMenuEntries().get(i).getItemPosition()));
				}
			}
		}
		// Custom labels apply only when the flag is "Y" in any letter case and the config holds
		// labels; a null or empty flag keeps the layout's own texts.
		if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabelsFlag()) && SwiftCloudApplication.getInstance().settings.getCustomLabelsFlag().equalsIgnoreCase("Y")
				&& SwiftCloudApplication.getInstance().getMenuConfig().getLabels()!=null){
			ViewUtils.applyLabels(hMapViews, SwiftCloudApplication.getInstance().getMenuConfig().getLabels());
		}

	}

	/**
	 * The action is compared ignoring case; an exception from finish is printed rather than
	 * rethrown.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.swiftcloud.menu")) {
				try {
					if (mContext != null) {
						mContext.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * position is 1-based: 1 maps to arrRows index 0. A position above the row count is ignored. A
	 * position of 0 or less gives a negative index, whose exception is caught and printed.
	 */
	public void hideRow(int position){
		try{
			if(arrRows != null && !arrRows.isEmpty() && arrRows.size()>(position-1)){
				// The divider is hidden along with the row so no stray line is left where the row
				// was.
				arrRows.get(position-1).getRowLayout().setVisibility(View.GONE);
				arrRows.get(position-1).getDivider().setVisibility(View.GONE);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Wraps each menu row with its divider image and a 1-based position, appending in screen order
	 * so list index equals position minus one. A Throwable part-way stops the remaining rows from
	 * being added; rows already added stay in the list.
	 */
	public void createRows(){
		try{
			MenuRowHolder meetingNotesRow = new MenuRowHolder();
			meetingNotesRow.setRowLayout(relMeetingNotes);
			meetingNotesRow.setDivider((ImageView)findViewById(R.id.imgLine1));
			meetingNotesRow.setPosition(1);
			arrRows.add(meetingNotesRow);

			MenuRowHolder inviteUserRow = new MenuRowHolder();
			inviteUserRow.setRowLayout(relInviteUser);
			inviteUserRow.setDivider((ImageView)findViewById(R.id.imgLine2));
			inviteUserRow.setPosition(2);
			arrRows.add(inviteUserRow);

			MenuRowHolder salesRow = new MenuRowHolder();
			salesRow.setRowLayout(relSalesReport);
			salesRow.setDivider((ImageView)findViewById(R.id.imgLine3));
			salesRow.setPosition(3);
			arrRows.add(salesRow);

			MenuRowHolder accountRow = new MenuRowHolder();
			accountRow.setRowLayout(relCustomerAccount);
			accountRow.setDivider((ImageView)findViewById(R.id.imgLine4));
			accountRow.setPosition(4);
			arrRows.add(accountRow);

			MenuRowHolder newAccountRow = new MenuRowHolder();
			newAccountRow.setRowLayout(relNewAccount);
			newAccountRow.setDivider((ImageView)findViewById(R.id.imgLine5));
			newAccountRow.setPosition(5);
			arrRows.add(newAccountRow);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Sets width and height both to the application button size, making the layout square; the
	 * cast needs the view's parent to be a RelativeLayout.
	 */
	private void applySquareSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getButtonSize();
		params.width = SwiftCloudApplication.getInstance().getButtonSize();
		layout.setLayoutParams(params);
	}

	/**
	 * A null count or "0" hides the badge; any other string, such as "3", is shown as-is. The
	 * badge colour is applied only when basketBadgeColor is non-empty, and a colour parseColor
	 * rejects is caught and printed, leaving the existing fill.
	 */
	private void updateBasketBadge() {
		String strBasketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (strBasketCount != null && !strBasketCount.equalsIgnoreCase("0")) {
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(strBasketCount);
			try{
				if(SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)){
					GradientDrawable badgeDrawable = (GradientDrawable)txtBasket.getBackground();
					badgeDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else {
			txtBasket.setVisibility(View.GONE);
		}
	}
	/**
	 * One click handler for the header buttons and menu rows, chosen by view id. Home goes back
	 * without launching anything, and the basket button clears the basket flag before opening
	 * Basket. Unknown ids return early, so startActivity never receives a null intent.
	 */
	public void click(View view) {
		Intent i = null;
		switch (view.getId()){
		case R.id.relHomeButton:
			onBackPressed();
			return;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setBasketFlag(false);
			i = new Intent(mContext, Basket.class);
			break;
		case R.id.relMeetingNotes:
			i = new Intent(this, MeetingNotesActivity.class);
			break;
		case R.id.relInviteUser:
			i = new Intent(this, InviteUserCustomer.class);
			break;
		case R.id.relSalesReport:
			i = new Intent(this, SalesmanReportActivity.class);
			break;
		case R.id.relCustomerAccount:
			i = new Intent(this, CustomerAccount.class);
			break;
		case R.id.relNewAccount:
			i = new Intent(this, AddNewContactActivity.class);
			break;
		default:
			return;
		}
		startActivity(i);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.customer_admin);
		if (ViewUtils.canProceed(this))
			initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen so the badge reflects basket changes made elsewhere.
		updateBasketBadge();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initViews registers the receiver and sets mContext; without a session neither happened.
		if (mContext != null) unregisterReceiver(closeReceiver);
	}
}
