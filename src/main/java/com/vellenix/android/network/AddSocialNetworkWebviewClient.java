/*
 * Drives a WebView for adding a social network: each link loads in the same view except the
 * login-completed callback URL, which is swallowed. A progress bar is shown while a page loads and
 * hidden when it finishes.
 */
package com.vellenix.android.network;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellenix.android.activity.OverviewActivity;

public class AddSocialNetworkWebviewClient extends WebViewClient {
	private OverviewActivity activity;
	private View progressbar;
	
	public AddSocialNetworkWebviewClient(OverviewActivity activity, View progressbar) {
		this.activity = activity;
		this.progressbar = progressbar;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.contains("vellenix://logincompleted")) {
			view.loadUrl(url);
		}
		// true tells the WebView that the URL was handled here.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressbar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		progressbar.setVisibility(View.GONE);
	}
}
