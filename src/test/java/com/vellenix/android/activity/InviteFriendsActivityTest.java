/*
 * Loads the account from the backend into the Model, then disposes the Model. It checks that the
 * invite screen still shows the account's invite link, the bounty text, the Twitter button without
 * SMS, and a Twitter share.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.UserAccountData;
import com.vellenix.android.model.Model;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteFriendsActivityTest extends AppTest {

	@Test
	public void sharesTheStoredAccountsInviteLink() throws Exception {
		logIn();
		JSONObject account = (JSONObject) get(VellenixConstants.NETWORK_ACCOUNT_CURRENT);
		Model.getInstance().setUserAccountData(new UserAccountData(account));
		// Once the Model is disposed, the screen must get the link from what setUserAccountData
		// stored beyond the in-memory Model.
		Model.getInstance().dispose();

		InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		String link = account.optString("invite_url");
		assertEquals(link, ((EditText) activity.findViewById(R.id.link)).getText().toString());
		assertEquals(activity.getString(R.string.invite_friends_text, "£50"),
				((TextView) activity.findViewById(R.id.mainText)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.twitter_button_wrapper).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sms).getVisibility());

		activity.findViewById(R.id.twitter).performClick();
		Intent twitter = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", twitter.getPackage());
		// The share goes to the Twitter app's package, with the share text and the link joined by
		// one space.
		assertEquals(activity.getString(R.string.invite_social_share_text) + " " + link,
				twitter.getStringExtra(Intent.EXTRA_TEXT));
	}
}
