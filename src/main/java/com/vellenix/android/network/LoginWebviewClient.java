/*
 * Drives the login WebView: ordinary links load in place, and the completion callback hands its
 * token to the activity. The activity's menu is shown only after the OAuth authorize page has
 * finished loading.
 */
package com.vellenix.android.network;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellenix.android.activity.WebviewLoginActivity;

public class LoginWebviewClient extends WebViewClient {
	private WebviewLoginActivity activity;
	private View progressbar;
	
	public LoginWebviewClient(WebviewLoginActivity activity, View progressbar) {
		this.activity = activity;
		this.progressbar = progressbar;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("vellenix://logincompleted#")) {
			// The token is everything after the first '#', so "…logincompleted#abc" gives "abc".
			String token = url.substring(url.indexOf("#") + 1);
			activity.postToken(token);
		}
		else {
			view.loadUrl(url);
		}
		// The callback URL is never loaded, since true means the URL was handled here.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressbar.setVisibility(View.VISIBLE);
		
		// Starting any other page hides the menu again.
		if (!url.contains("https://www.linkedin.com/uas/oauth/authorize")) {
			activity.setMenu(false);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		progressbar.setVisibility(View.GONE);
		if (url.contains("https://www.linkedin.com/uas/oauth/authorize")) {
			activity.setMenu(true);
		}
		
		Log.i("Page", url);
	}
}
