/*
 * Hosts a fragment that loads the mobile page of the account named in resources into a WebView and
 * shows a progress bar until the page finishes. The WebView, the bar and the URL are static fields
 * of the outer activity, and each new fragment view overwrites them. loadUrl must run after
 * onCreateView has set them.
 */
package com.fenlarix.bestradiofoorti;

import android.annotation.SuppressLint;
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

public class TwitterActivity extends SherlockFragmentActivity {

	static WebView webview;
	static ProgressBar bar;
	private static String url;
		
	public static class WebviewFragment extends SherlockFragment {
		
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {
			try {
				View view = inflater.inflate(R.layout.activity_webview, container, false);
				webview = (WebView) view.findViewById(R.id.webView1);
				bar = (ProgressBar) view.findViewById(R.id.load);
		
				
				url = "https://mobile.twitter.com/"+getResources().getString(R.string.twitter_id);
				loadUrl();
				
				return view;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while inflating or loading is printed and yields no view.
				return null;
			}
		}

		@SuppressWarnings("deprecation")
		private void loadUrl() {
				WebSettings webSettings = webview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);
				// Pages come from the cache when present and from the network otherwise; the app
				// cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes.
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

				final SherlockFragmentActivity activity = getSherlockActivity();
				webview.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int progress) {
						// The bar stays until progress reaches 100; then it is removed from the
						// layout and the page is shown.
						if (progress == 100) {
							bar.setVisibility(View.GONE);
							webview.setVisibility(View.VISIBLE);
						}
					}
				});

				webview.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// A load error only shows its description in a toast.
						Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
					}
				});

				webview.loadUrl(url);
		}

	}
}
