/*
 * Checks at start-up whether the server accepts the session by requesting the current account. It
 * records the answer in the shared Model as logged in or out, then replaces itself with the
 * overview screen.
 */
package com.vellenix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

@SuppressLint("SetJavaScriptEnabled")
public class CheckIfLoggedInActivity extends Activity implements
		OnHttpResponseReceivedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		testIfTokenValid();
	}

	private void testIfTokenValid() {
		// Request code 1 is not checked in the callback, and the request carries no body.
		JsonToServerTask serverTask = new JsonToServerTask(
				VellenixConstants.NETWORK_ACCOUNT_CURRENT,
				this, 1);
		serverTask.execute();
	}

	private void onTokenNotValid() {
		Model.getInstance().setLoggedIn(false);
		moveOn();

	}

	private void moveOn() {
		Intent i = new Intent(CheckIfLoggedInActivity.this,
				OverviewActivity.class);
		startActivity(i);
		finish();

	}

	private void onTokenValid() {
		Model.getInstance().setLoggedIn(true);
		moveOn();
	}

	@Override
	public void onHttpResponseReceived(Object responseObject, int error,
			String errorMessage, int code) {
		// A missing token and an invalid token both mean logged out. Any other error only shows a
		// toast and leaves the user on this screen, since no retry is made.
		if (error == JsonToServerTask.NO_ERROR) {
			onTokenValid();
		} else if (error == JsonToServerTask.ERROR_NO_TOKEN) {
			onTokenNotValid();
		} else if (error == JsonToServerTask.ERROR_INVALID_TOKEN) {
			onTokenNotValid();
		} else {
			Toast.makeText(CheckIfLoggedInActivity.this, "Unexpected error",
					Toast.LENGTH_SHORT).show();
		}

	}

}
