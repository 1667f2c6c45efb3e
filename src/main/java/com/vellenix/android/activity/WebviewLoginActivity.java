/*
 * Logs in by first asking the server whether the stored token is valid, and falls back to a web
 * page only if it is not. testIfTokenValid starts a JsonToServerTask for the current-account
 * endpoint, with this activity as the listener. onHttpResponseReceived then does one of two
 * things: it stores the account in Model and finishes with RESULT_LOGGEDIN, or, for a missing or
 * invalid token, it reveals the WebView on link. postToken saves a token to shared preferences and
 * repeats the check.
 */
package com.vellenix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.vellenix.android.App;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.UserAccountData;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.network.LoginWebviewClient;
import com.mobileapptracker.MobileAppTracker;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebviewLoginActivity extends Activity implements OnHttpResponseReceivedListener{
	public static final int REQ_LOGIN = 1;
	
	/**
	 * Callers must compare against these codes, because RESULT_CANCEL is 2, not the platform
	 * RESULT_CANCELED of 0.
	 */
	public static final int RESULT_CANCEL = 2;
	public static final int RESULT_LOGGEDIN = 1;
	
	private View progressbar;
	private WebView webView;
	private LoginWebviewClient client;
	
	private boolean navVisible = false;
	/**
	 * Start page of the WebView; onBackPressed compares the current URL with it to choose between
	 * leaving and reloading.
	 */
	private String link = VellenixConstants.WEB_REGISTER;
	public static final String EXTRA_SOURCE_REFERRAL = "sourceReferral";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		if (getIntent().getBooleanExtra(EXTRA_SOURCE_REFERRAL, false))
		{
			// Appended once per create, so with the referral extra the start page becomes
			// WEB_REGISTER followed by /?source=referral.
			link+="/?source=referral";
		}
		// Default result, so every way out other than onTokenValid reports RESULT_CANCEL.
		setResult(RESULT_CANCEL);

		
		this.progressbar = findViewById(R.id.progressbar);
		this.webView = (WebView) findViewById(R.id.webview);
		
		testIfTokenValid();	
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.forgotten_password_menu, menu);
	    return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.nav_forgotten_password).setVisible(navVisible);
        
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.nav_forgotten_password) {
	    	webView.loadUrl("https://www.linkedin.com/uas/request-password-reset?trk=uas-resetpass");
	    }
	    return true;
	}

	
	private void testIfTokenValid()
	{
		JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_ACCOUNT_CURRENT, this, 1);
		serverTask.execute();
	}
	
	private void onTokenNotValid()
	{
		progressbar.setVisibility(View.GONE);
		findViewById(R.id.logo).setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		
		client = new LoginWebviewClient(this, progressbar);
		webView.setWebViewClient(client);
		
		//remove old cookies
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are cleared before the first load so no earlier web session reaches the login
		// page.
		cookieManager.removeAllCookie();
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.loadUrl(link);
	}
	
	public void setMenu(boolean visible)
	{
		navVisible = visible;
		invalidateOptionsMenu();
	}
	
	private void onTokenValid()
	{
		Model.getInstance().setLoggedIn(true);
		
		setResult(RESULT_LOGGEDIN);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		String url = webView.getUrl();
		// A null URL means nothing has loaded yet; on the start page back leaves the activity, and
		// anywhere else it returns to link instead of walking the history.
		if (url == null || url.equals(link))
		{
		   super.onBackPressed();
		}
		else
		{
			webView.loadUrl(link);
		}
	}

	@Override
	public void onHttpResponseReceived(Object object, int responseErrorCode,
			String errorMessage, int requestCode) {
		
		if (responseErrorCode == JsonToServerTask.NO_ERROR)
		{ //token valid
			JSONObject json = (JSONObject) object;
			UserAccountData account = new UserAccountData(json);
			Model.getInstance().setUserAccountData(account);
			
			
			MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
			// Runs on every successful check, whether it came from onCreate or from postToken.
			mobileAppTracker.setUserId(account.getId());
			mobileAppTracker.measureAction("registration");
			
			onTokenValid();
		}
		else if (responseErrorCode == JsonToServerTask.ERROR_NO_TOKEN)
		{ // token not valid
			onTokenNotValid();
		}
		else if (responseErrorCode == JsonToServerTask.ERROR_INVALID_TOKEN)
		{
			// A missing token and an invalid token are handled alike: the web login is shown.
			onTokenNotValid();
		}
		else 
		{
			Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
		}
	}

	
	public void postToken(String token)
	{
		Log.i("Post token called", "With token");
		
		AppEventsLogger
		.newLogger(this)
		.logEvent("fb_mobile_complete_registration");
		
		// Stored under the key token; commit() writes synchronously, so the write is done before
		// the next check starts.
		PreferenceManager.getDefaultSharedPreferences(App.getContext())
		.edit()
		.putString("token", token)
		.commit();
		
		testIfTokenValid();
	}
	


}
