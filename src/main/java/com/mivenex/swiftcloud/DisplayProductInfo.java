/*
 * Fetches one product's details for the SKU passed in the launching intent and shows its HTML in a
 * WebView under the product's title. initViews binds views and calls loadProductInfo, which shows
 * the loading dialog and starts a ProductInfoTask tagged "DisplayProductInfo". onResponse and
 * onFailure both hide the dialog. On a response, the web view is given its clients and settings
 * before the returned HTML is loaded, after which page start and finish events show and hide the
 * dialog and progress bar again. A "com.swiftcloud.menu" broadcast finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mayflex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ProductInfoTask;
import unnamed.ResponseCallback;
import unnamed.ProductResponse;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ViewUtils;
import unnamed.RequestEncoder;

public class DisplayProductInfo extends Activity implements ResponseCallback {
	private String placeholder = "";
	private RelativeLayout relHeader, relBackButton, relBasketCount;
	private TextView txtTitle, txtBasket;
	private String productSKU;
	private String uId;
	private Activity mContext;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Stays empty when the response carries no product info, so the web view then loads a blank
	 * page.
	 */
	private String html = "";
	private LoadingDialog progressDialog;
	private boolean loaded = false;

	public void initViews() {
		mContext = this;
		progressDialog = new LoadingDialog(mContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(closeReceiver, filter);
		uId = SwiftCloudApplication.getInstance().getUserId();
		productSKU = getIntent().getStringExtra("sku");
		webView = (WebView) findViewById(R.id.webView);
		progressBar=(ProgressBar)findViewById(R.id.progressbar);
		progressBar.setMax(100);
		progressBar.setProgress(1);
		txtBasket = (TextView) findViewById(R.id.txtBasket);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		relHeader = (RelativeLayout) findViewById(R.id.relHeader);
		relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
		relBackButton = (RelativeLayout) findViewById(R.id.relBackButton);

		txtTitle.setTypeface(FontManager.getInstance().getTypeface());
		relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		applySquareSize(relBackButton);
		applySquareSize(relBasketCount);
		loadProductInfo();
	}
	/**
	 * Registered with a filter holding only the menu action, so it finishes without checking the
	 * action itself; exceptions from finish are printed.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				if (mContext != null) {
					mContext.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void applySquareSize(RelativeLayout layout) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
				layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getButtonSize();
		params.width = SwiftCloudApplication.getInstance().getButtonSize();
		layout.setLayoutParams(params);
	}
	/**
	 * Both helpers check isShowing first, so the overlapping show and hide calls from the task
	 * callbacks and page events do not stack.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * A null count or "0" hides the badge, and any other count is shown as text; a badge colour
	 * that parseColor rejects is caught and printed.
	 */
	private void updateBasketBadge() {
		String strBasketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (strBasketCount != null && !strBasketCount.equalsIgnoreCase("0")) {
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(strBasketCount);
			try{
				if(SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)){
					GradientDrawable drawable = (GradientDrawable)txtBasket.getBackground();
					drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else {
			txtBasket.setVisibility(View.GONE);
		}
	}
	@Override
	public void onFailure(String tag, Exception ex) {
		hideProgress();

	}
	@Override
	public void onResponse(String tag, Object response, ArrayList<?> attr) {

		hideProgress();
		// Matches the tag loadProductInfo passes to ProductInfoTask; with any other tag,
		// dismissing the dialog is the only effect.
		if (tag.equals("DisplayProductInfo")) {

			if (response != null) {
				ProductResponse result = (ProductResponse) response;
				if (result != null && result.getProductInfo() != null) {
					html = result.getProductInfo().getHtml();
				}

				// A missing or empty title keeps the header text from the layout.
				if (result.getProductInfo() != null && !TextUtils.isEmpty(result.getProductInfo().getTitle())) {
					txtTitle.setText(result.getProductInfo().getTitle());
				}
				// Both clients are set before loadDataWithBaseURL, so the first page already reports
				// progress and finish.
				webView.setWebViewClient(new WebPageClient());
				webView.setWebChromeClient(new WebProgressClient());

				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.getSettings().setDomStorageEnabled(true);
				// Page text is rendered at 40 percent of its normal size.
				webView.getSettings().setTextZoom(40);
				webView.getSettings().setDefaultFontSize(12);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
				webView.getSettings().setAppCacheEnabled(false);
				// Network images stay blocked even though automatic image loading is on, so only
				// images that need no network fetch appear.
				webView.getSettings().setBlockNetworkImage(true);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setGeolocationEnabled(false);
				webView.getSettings().setNeedInitialFocus(false);
				webView.getSettings().setSaveFormData(false);

				// Not loadData: it reads "#" and "%" in the HTML as URL syntax.
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			}
		}
	}
	class WebProgressClient extends WebChromeClient {

		/**
		 * newProgress runs from 0 to 100, matching the bar's maximum set in initViews.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress); 
		}

	}
	class WebPageClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress();
			progressBar.setVisibility(View.VISIBLE);
			Log.e("MyBrowserMyBrowser", "url->" + url);
		}

		/**
		 * Loads every clicked link inside this web view; returning true keeps the system from
		 * handing the URL to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			Log.e("MyBrowserMyBrowser", "url->" + url);
			return true;
		}
	}

	/**
	 * The SKU appears in the request only in encoded form, as p_msg. The third ProductInfoTask
	 * argument is the same string onResponse requires as its tag.
	 */
	public void loadProductInfo() {
		showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "DisplayProductInfo"));

		params.add(new BasicNameValuePair("p_usr_id", uId));

		String data = RequestEncoder.encode(productSKU, null);

		params.add(new BasicNameValuePair("p_msg", data));
		new ProductInfoTask(mContext, params,"DisplayProductInfo").execute();
	}

	/**
	 * relBackButton and relBack share the back behaviour; the basket button clears the basket flag
	 * before opening Basket.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.relBackButton:
		case R.id.relBack:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setBasketFlag(false);
			startActivity(new Intent(mContext, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.display_productinfo);
		if (ViewUtils.canProceed(this))
			initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initViews registers the receiver and sets mContext; without a session neither happened.
		if (mContext != null) unregisterReceiver(closeReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume so basket changes made in Basket show once the user comes back.
		updateBasketBadge();
	}
}
