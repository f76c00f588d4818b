/*
 * Shows one screen that hosts a WebView and loads an asset page named by an intent extra, a saved
 * WebView state or a default URL string, in that order of preference. onCreate configures the
 * view. PageWebViewClient routes each clicked link to another app, the browser or the view itself,
 * and flips the loading flag that drives the refresh item's action view. A geolocation prompt from
 * PageChromeClient is parked in the pending callback fields while the permission request runs, and
 * onRequestPermissionsResult answers it.
 */
package com.mivorio.dev337735.app728689;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html70656 extends MivorioActivity {
	/**
	 * Shared by all instances; isAdsEnabled queries it.
	 */
	private static ActivityHelper helper = new ActivityHelper();

	WebView webView;
	MenuItem refreshItem;

	/**
	 * Position of this class's name in the activity class array, set in onCreate; stays -1 when no
	 * entry matches.
	 */
	int activityIndex = -1;
	private int pendingIndex = -1;
	/**
	 * Chooses, in shouldOverrideUrlLoading, between sending non-asset links to the browser and
	 * loading every link in this view; it is false as set here, so links stay in the view.
	 */
	private boolean externalLinks = false;
	private boolean loading = false;
	/**
	 * Gates both setGeolocationEnabled and the prompt handling; while false, every page prompt is
	 * answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Holds the WebView's geolocation prompt across the asynchronous permission request; filled in
	 * onGeolocationPermissionsShowPrompt, answered and cleared in onRequestPermissionsResult.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Looks up a public no-argument WebView method by name and invokes it; a missing method or a
	 * failure inside it is swallowed, and a null webView makes it a no-op.
	 */
	private void callWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			}
			catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
				// Ignore
			}
		}
	}

	/**
	 * Decodes percent escapes first so an encoded ".." is still caught, then splits on both slash
	 * kinds; e.g. "/docs/../x.html" yields a ".." segment and returns false, while "/a/b.html"
	 * returns true.
	 */
	private static boolean isPageInsideAssetFolder(String page) {
		String decoded = Uri.decode(page);
		for (String segment : decoded.split("[/\\\\]")) {
			if (segment.trim().equals("..")) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected final boolean hasNavigationDrawer() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getAnalyticsName() {
		return "HTML Archive";
	}

	@Override
	protected final String getScreenTitle() {
		return getString(R.string.Html70656_activity_title);
	}

	@Override
	protected final boolean isAdsEnabled() {
		return helper.isEnabled(this, "none");
	}

	@Override
	protected final void initContent() {
		setContentView(R.layout.webview_main);
	}

	/**
	 * Expands the refresh item's action view; called when a page starts loading and when the menu
	 * is built mid-load, and collapsed again in onPageFinished.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Matches the runtime class name against package plus each array entry; e.g. an entry
		// "Html70656" matches when the class is that name in this package.
		if (activityIndex == -1) {
			String[] activities = getResources().getStringArray(R.array.activity_000_classes);
			String currentActivity = this.getClass().getName();
			String prefix = getPackageName() + ".";
			activityIndex = -1;
			for (int i = 0; i < activities.length; i++) {
				if (currentActivity.equals(prefix + activities[i])) {
					activityIndex = i;
					break;
				}
			}
		}

		setActivityTitle(R.string.Html70656_activity_title);

		// The sync manager must exist before onResume, onPause and onPageFinished call getInstance
		// on it.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);

		webView.setWebChromeClient(new PageChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new PageWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		String appCachePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(appCachePath);
		webView.getSettings().setDomStorageEnabled(true);
		// Mixed content mode and third-party cookie settings exist only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Hands a download to any app that can view its URL and mime type; if none is installed,
		// the URL opens in the browser.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					AppStoreUtils.openInBrowser(webView.getContext(), url);
				}
			}
		});

		String startPage = "";
		Intent intent = getIntent();
		// The extra may be absent, leaving startPage null; the check below handles that.
		if (intent != null) {
			startPage = intent.getStringExtra("com.mivorio.dev337735.app728689.NAVIGATION_PAGE");
		}

		if (startPage != null && !startPage.equals("") && isPageInsideAssetFolder(startPage)) {
			String url = "file:///android_asset/Html70656" + startPage;
			webView.loadUrl(url);
		}
		else if (savedInstanceState != null) {
			// Rebuilds history stored by onSaveInstanceState.
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Html70656_webview_content));
		}

		AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// If a page began loading before the menu existed, loading is already true, so the item is
		// expanded now to match.
		refreshItem = menu.findItem(R.id.refresh);

		if (loading) {
			updateRefreshItem();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back steps through the WebView's history first; only when none is left does the
				// activity handle it.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				else {
					ret = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView and stops cookie syncing; onResume undoes both in the same order.
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Make sure it's our original ACCESS_FINE_LOCATION request
		switch (requestCode) {
			// Request code 1 is the one used for location in PageChromeClient.
			case 1:
				if (pendingGeoCallback != null && pendingGeoOrigin != null) {
					// An empty result array, as on an interrupted request, counts as denied.
					boolean bAllow = grantResults.length > 0 ? grantResults[0] == PackageManager.PERMISSION_GRANTED : false;
					pendingGeoCallback.invoke(pendingGeoOrigin, bAllow, false);
					// Clearing both fields stops a later result from answering the same prompt
					// twice.
					pendingGeoCallback = null;
					pendingGeoOrigin = null;
					break;
				}
				// No pending request: fall through to the default handling

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores back/forward history so onCreate can restore it when no start page is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private final class PageChromeClient extends WebChromeClient {

		@SuppressWarnings("deprecation")
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the size the page asked for; e.g. a 5 MB estimate gets a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// With the permission already held, the prompt is allowed at once; otherwise the
			// callback is parked and either a rationale dialog or a direct request follows. Every
			// invoke passes retain=false, so the page is asked again next time.
			if (geolocationEnabled) {
				boolean locationGranted = true;
				if (ContextCompat.checkSelfPermission(Html70656.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
					locationGranted = false;
				}
				if (locationGranted) {
					callback.invoke(origin, true, false);
				}
				else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;

					if (ActivityCompat.shouldShowRequestPermissionRationale(Html70656.this, "android.permission.ACCESS_FINE_LOCATION")) {
						String message = getString(R.string.location_permission_request);

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									// OK asks for the permission again; Cancel and dismissing the
									// dialog both deny the parked prompt.
									case DialogInterface.BUTTON_POSITIVE:
										// Ask for permission again
										ActivityCompat.requestPermissions(Html70656.this, new String[] { "android.permission.ACCESS_FINE_LOCATION" },
												1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
									default:
								}
							}
						};

						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Html70656.this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
						builder.setOnCancelListener(cancelListener);
						builder.create().show();
					}
					else {
						ActivityCompat.requestPermissions(Html70656.this, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 1);
					}
				}
			}
			else {
				callback.invoke(origin, false, false);
			}
		}
	}

	private final class PageWebViewClient extends WebViewClient {
		/**
		 * Last URL this client loaded or handed off; used to replace an about:blank navigation.
		 */
		String lastUrl = "";

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;

			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			// Writes cookies from this load to storage.
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loading = true;
			Html70656.this.updateRefreshItem();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Checks run in order: store URLs, then the tel, mailto, geo, market and vnd.youtube
			// schemes, then the externalLinks routing. Returning true tells the WebView this
			// method handled the URL.
			if (url != null && !url.equals("")) {
				Uri uriUrl = Uri.parse(url);
				String scheme = null;
				if (uriUrl != null) {
					scheme = uriUrl.getScheme();
				}

				// If the store app cannot open the URL, control falls through to the scheme
				// checks.
				if (AppStoreUtils.isStoreUrl(url)) {
					if (AppStoreUtils.openStoreUrl(Html70656.this, url)) {
						return true;
					}
				}

				if (scheme != null) {
					if (scheme.equals("tel")) {
						try {
							// ACTION_DIAL fills in the dialer without placing a call; on failure a
							// toast shows and true is still returned, so the view never tries to
							// load the tel URL.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						}
						catch (Exception e) {
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
							return true;
						}
					}
					else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						}
						catch (Exception e) {
							// With no app for the intent, the URL is loaded in the view instead.
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
					else if (scheme.equals("vnd.youtube")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						}
						catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
				}
			}

			boolean ret = false;
			if (externalLinks) {
				try {
					// Asset URLs stay in the view; other URLs go to the browser, and any failure
					// there loads them in the view.
					if (URLUtil.isAssetUrl(url)) {
						view.loadUrl(url);
						lastUrl = url;
						ret = true;
					}
					else {
						try {
							AppStoreUtils.openInBrowser(view.getContext(), url);
							lastUrl = url;
							ret = true;
						}
						catch (ActivityNotFoundException e) {
							view.loadUrl(url);
							lastUrl = url;
							ret = true;
						}
					}
				}
				catch (Exception e) {
					view.loadUrl(url);
					lastUrl = url;
					ret = true;
				}
			}
			else {
				// Every URL except the webkit asset root is loaded explicitly and reported
				// handled; about:blank is swapped for lastUrl, so after a.html a blank navigation
				// reloads a.html. The webkit root returns false and the WebView loads it itself.
				if (!url.equals("file:///android_asset/webkit/")) {
					if (!url.equals("about:blank")) {
						view.loadUrl(url);
						lastUrl = url;
					}
					else {
						view.loadUrl(lastUrl);
					}
					ret = true;
				}
			}
			return ret;
		}
	}
}
