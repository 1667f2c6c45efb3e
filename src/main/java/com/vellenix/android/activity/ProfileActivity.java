/*
 * Shows the signed-in user's account, lets the user edit and save name, email and phone, and
 * offers logout, credits and version dialogs. onCreate starts a fetch of the current account, and
 * each of the three server requests (load, update, logout) reports back to onHttpResponseReceived,
 * which tells them apart by the request code passed to JsonToServerTask. The progress bar is shown
 * before each request and hidden when any response arrives. A successful logout removes the stored
 * token, disposes the shared Model and finishes with RESULT_FINISH so the caller can close as
 * well.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.UserAccountData;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

import org.json.JSONObject;

public class ProfileActivity extends Activity implements OnHttpResponseReceivedListener, View.OnClickListener {

	/**
	 * Request codes passed to each JsonToServerTask and handed back to onHttpResponseReceived;
	 * they must stay distinct so each response reaches the right branch.
	 */
	private static final int CODE_INIT_DATA = 1;
	private static final int CODE_UPDATE = 2;
	private static final int CODE_LOGOUT = 3;

	/**
	 * Filled from index 0 upward by fillStars, so the array order is the order in which stars
	 * light up.
	 */
	private ImageView[] stars;
	private TextView ratingGenerated;
	private EditText firstName, email, lastName, phone;

	private View progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RESULT_STAY is the default outcome for the caller. Only a successful logout replaces it
		// with RESULT_FINISH before finishing.
		setResult(VellenixConstants.RESULT_STAY);
		setContentView(R.layout.activity_profile);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Keeps the soft keyboard hidden when the screen opens, even though it holds four edit
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		progressbar = findViewById(R.id.progressbar);

		stars = new ImageView[5];
		stars[0] = (ImageView) findViewById(R.id.star1);
		stars[1] = (ImageView) findViewById(R.id.star2);
		stars[2] = (ImageView) findViewById(R.id.star3);
		stars[3] = (ImageView) findViewById(R.id.star4);
		stars[4] = (ImageView) findViewById(R.id.star5);

		ratingGenerated = (TextView) findViewById(R.id.rating_generated);

		firstName = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);

		findViewById(R.id.btnSaveSettings).setOnClickListener(this);

		findViewById(R.id.btnInviteFriends).setOnClickListener(this);

		// The account loads asynchronously, so the fields stay empty until the CODE_INIT_DATA
		// response fills them.
		getUserData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.account_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is ignored, and every item is reported as handled by returning true.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case android.R.id.home:
				onNavigateUp();
				break;
			case R.id.nav_credits:
				createDialog(R.string.credits_text, R.string.credits).show();
				break;
			case R.id.nav_version_info:
				createDialog(R.string.about_text, R.string.about).show();
				break;
			case R.id.nav_logout:
				// Only an empty JSON object is sent; local state is cleared later, once the server
				// replies without error.
				JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_LOGOUT, this, CODE_LOGOUT);
				serverTask.execute(new JSONObject());
				progressbar.setVisibility(View.VISIBLE);
				break;
		}
		return true;
	}

	private AlertDialog createDialog(int textId, int titleId) {
		TextView message = new TextView(this);
		// Linkify marks URLs, email addresses and phone numbers in the string resource as spans;
		// the LinkMovementMethod set below makes taps on them open the links.
		final SpannableString s = new SpannableString(getText(textId));
		Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		Resources r = getResources();
		// Converts 8 dp to pixels for the current screen density, e.g. 16 px at density 2, and
		// uses it as padding on all four sides.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
		message.setPadding(px, px, px, px);
		message.setText(s);
		message.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
		message.setMovementMethod(LinkMovementMethod.getInstance());
		return new AlertDialog.Builder(this).setTitle(titleId).setCancelable(true).setView(message).create();
	}

	private void getUserData() {
		progressbar.setVisibility(View.VISIBLE);
		// Runs with no JSON argument, unlike the update and logout requests.
		JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_ACCOUNT_CURRENT, this, CODE_INIT_DATA);
		serverTask.execute();
	}

	private void updateUserData() {
		progressbar.setVisibility(View.VISIBLE);
		// The request is built from the current text of the four fields only; no rating values are
		// set on it.
		UserAccountData accountData = new UserAccountData();
		accountData.setFirstName(firstName.getText().toString());
		accountData.setLastName(lastName.getText().toString());
		accountData.setEmail(email.getText().toString());
		accountData.setPhone(phone.getText().toString());
		JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_UPDATE_ACCOUNT, this, CODE_UPDATE);
		// On success the response branch only shows a toast, so the UserAccountData held in Model
		// is not replaced with the edited values.
		serverTask.execute(accountData.getJsonObject());

	}

	private void fillViewsWithUserData(UserAccountData accountData) {
		firstName.setText(accountData.getFirstName());
		lastName.setText(accountData.getLastName());
		phone.setText(accountData.getPhone());
		email.setText(accountData.getEmail());
		// With a rating count of zero, the no_reviews text is placed into the rating_generated
		// format instead of the number.
		String s = accountData.getRatingCount() > 0 ? String.valueOf(accountData.getRatingCount()) : getString(R.string.no_reviews);
		ratingGenerated.setText(getString(R.string.rating_generated, s));
		// The stars show the average rating, rounded down.
		fillStars(accountData.getRatingCount() > 0 ? accountData.getRatingSum() / accountData.getRatingCount() : 0);
	}

	/**
	 * Resets all stars to empty first so a lower rating cannot leave stale full stars, then fills
	 * the first count, capped at five; e.g. a rating sum of 14 over 4 ratings gives 3 full stars,
	 * and 0 or less leaves all empty.
	 */
	private void fillStars(int count) {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(R.drawable.star_empty);
		}
		for (int i = 0; i < count && i < stars.length; i++) {
			stars[i].setImageResource(R.drawable.star_full);
		}

	}

	@Override
	public void onHttpResponseReceived(Object responseObject, int error, String errorMessage, int code) {
		// A failed request shows nothing to the user; only the progress bar is hidden.
		if (error == JsonToServerTask.NO_ERROR) {
			if (code == CODE_INIT_DATA) {
				Log.i("info", responseObject.toString());
				// The CODE_INIT_DATA response is treated as a JSONObject and stored in the Model
				// singleton before the views are filled.
				UserAccountData accountData = new UserAccountData((JSONObject) responseObject);
				Model.getInstance().setUserAccountData(accountData);
				fillViewsWithUserData(accountData);
			} else if (code == CODE_UPDATE) {
				Toast.makeText(this, "Account settings updated", Toast.LENGTH_SHORT).show();
			} else if (code == CODE_LOGOUT) {
				// Putting null for a key removes it, and commit writes synchronously, so the token
				// is gone before the activity finishes.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				prefs.edit()
					.putString("token", null)
					.commit();
				// Replaces the RESULT_STAY set in onCreate; it must be set before finish to reach
				// the caller.
				setResult(VellenixConstants.RESULT_FINISH);
				Model.getInstance().dispose();
				finish();
			}
		}
		// Runs for every response, error or not.
		progressbar.setVisibility(View.GONE);
	}

	@Override
	public boolean onNavigateUp() {
		// Up just finishes, returning to whatever activity started this one.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSaveSettings:
				updateUserData();
				break;

			case R.id.btnInviteFriends:
				Intent i = new Intent(this, InviteFriendsActivity.class);
				startActivity(i);
				break;
		}

	}

}
