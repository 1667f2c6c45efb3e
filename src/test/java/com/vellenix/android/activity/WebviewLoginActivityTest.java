/*
 * Walks the web login. The test waits for the WebView to show the register page, feeds a sign-in
 * redirect to the WebView client, and expects the activity to finish logged in, with the token
 * stored and the account loaded into the Model.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.model.Model;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebviewLoginActivityTest extends AppTest {

	@Test
	public void refusedTokenShowsSignInAndTheRedirectsTokenLogsIn() throws Exception {
		WebviewLoginActivity activity = Robolectric.buildActivity(WebviewLoginActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		waitFor(() -> webView.getVisibility() == View.VISIBLE);
		assertEquals(VellenixConstants.WEB_REGISTER, shadowOf(webView).getLastLoadedUrl());

		String redirect = signInRedirect();
		// Robolectric's WebView loads nothing, so the redirect is passed to the client by hand.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
		waitFor(activity::isFinishing);

		assertEquals(WebviewLoginActivity.RESULT_LOGGEDIN, shadowOf(activity).getResultCode());
		// The token is the part of the redirect after '#', and the stored preference must equal it
		// exactly.
		assertEquals(redirect.substring(redirect.indexOf('#') + 1),
				PreferenceManager.getDefaultSharedPreferences(activity).getString("token", null));
		assertTrue(Model.getInstance().isLoggedIn());
		assertEquals("Sam", Model.getInstance().getUserAccountData().getFirstName());
	}
}
