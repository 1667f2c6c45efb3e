/*
 * Exercises the profile screen against the test backend. open() logs in, keeps the returned token
 * and waits for the account's first name to load. One test checks the fields, the rating stars,
 * saving an edit to the server and the credits dialog. The other checks that logout clears the
 * stored token and that the server no longer accepts it.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.network.SynchronServerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTest {

	private ProfileActivity activity;
	/**
	 * Kept from logIn so the logout test can put it back and show that the server has ended it.
	 */
	private String token;

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	private void open() throws Exception {
		token = logIn();
		activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		waitFor(() -> field(R.id.first_name).getText().toString().equals("Sam"));
	}

	@Test
	public void showsTheAccountWithItsStarsAndSavesEdits() throws Exception {
		open();
		assertEquals("Taylor", field(R.id.last_name).getText().toString());
		// The text is expected to show 4 while three of the five stars are full. The stars are
		// told apart by the drawable resource each was created from.
		assertEquals(activity.getString(R.string.rating_generated, "4"),
				((TextView) activity.findViewById(R.id.rating_generated)).getText().toString());
		int[] stars = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
		for (int i = 0; i < stars.length; i++) {
			assertEquals(i < 3 ? R.drawable.star_full : R.drawable.star_empty,
					shadowOf(((ImageView) activity.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
		}

		field(R.id.first_name).setText("Samuel");
		activity.findViewById(R.id.btnSaveSettings).performClick();
		waitFor(() -> "Account settings updated".equals(ShadowToast.getTextOfLatestToast()));
		// Reading the account back from the server confirms that the save reached it, not just the
		// local field.
		assertEquals("Samuel", ((JSONObject) get(VellenixConstants.NETWORK_ACCOUNT_CURRENT)).optString("first_name"));

		shadowOf(activity).clickMenuItem(R.id.nav_credits);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		activity.findViewById(R.id.btnInviteFriends).performClick();
		assertEquals(InviteFriendsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutDropsTheTokenAndEndsItOnTheServer() throws Exception {
		open();
		shadowOf(activity).clickMenuItem(R.id.nav_logout);
		waitFor(activity::isFinishing);
		assertEquals(1, shadowOf(activity).getResultCode());
		// With the old token restored, a direct synchronous request must return null data and
		// ERROR_INVALID_TOKEN.
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("token", null));

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("token", token).commit();
		SynchronServerTask check = new SynchronServerTask(VellenixConstants.NETWORK_ACCOUNT_CURRENT);
		assertNull(check.checkJsonObject(check.doHttpGet()));
		assertEquals(JsonToServerTask.ERROR_INVALID_TOKEN, check.getErrorCode());
	}
}
