/*
 * Shows a Facebook mobile page inside the app. The activity adds one WebView fragment, which
 * builds the URL from a string resource and loads it with JavaScript and DOM storage on. A
 * progress bar is hidden once loading reaches 100. The views and URL sit in static fields that the
 * fragment and its callbacks share.
 */
package com.fenlarix.bestradiofoorti;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class FacebookActivity extends SherlockFragmentActivity {

	/**
	 * Static, so the fragment and the anonymous clients share one reference; a new fragment
	 * overwrites it.
	 */
	static WebView webview;
	static ProgressBar bar;
	private static String url;

	public FacebookActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Add the fragment only on a fresh start; after recreation the fragment manager restores
		// it, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new WebviewFragment()).commit();
		}
	}

	public static class WebviewFragment extends SherlockFragment {

		public WebviewFragment() {
			super();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view;

			// Any failure while building the view is printed and the fragment gets a null view, so
			// it shows nothing.
			try {

				view = inflater.inflate(R.layout.activity_webview, container,
						false);
				webview = (WebView) view.findViewById(R.id.webView1);

				bar = (ProgressBar) view.findViewById(R.id.load);
				// Page is the mobile site root plus the id from string resources.
				url = "https://m.facebook.com/"
						+ getResources().getString(R.string.facebook_id);

				loadUrl();

			} catch (Exception e) {
				view = null;
				e.printStackTrace();
			}

			return view;
		}

		private void loadUrl() {
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			// A cached copy is used whenever one exists, even if stale; the network is tried only
			// on a miss.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// 1024 * 1024 * 8 = 8,388,608 bytes.
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
			final SherlockFragmentActivity activity = getSherlockActivity();

			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Progress runs from 0 to 100; only full completion hides the bar and shows
					// the page.
					if (progress == 100) {
						bar.setVisibility(View.GONE);
						webview.setVisibility(View.VISIBLE);
					}
				}
			});

			// Load errors are shown as a short toast of the error text, using the activity
			// captured when loadUrl ran.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(activity, description, Toast.LENGTH_SHORT)
							.show();
				}
			});

			webview.loadUrl(url);
		}
	}

}
