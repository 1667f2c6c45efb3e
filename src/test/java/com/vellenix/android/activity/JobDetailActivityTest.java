/*
 * Drives the job detail screen for a friend's top match. open() loads the friend and that match's
 * gig into the shared Model singleton, then builds the activity. One test taps recommend and
 * checks the hand-off to the share screen and the new referral on the server. The other stops the
 * backend first and checks the failure path.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Person;
import com.vellenix.android.model.Model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JobDetailActivityTest extends AppTest {

	/**
	 * The Model is filled first because setup() runs the activity's creation callbacks at once.
	 */
	private JobDetailActivity open(Person friend) {
		Model.getInstance().setCurrentPerson(friend);
		Model.getInstance().setCurrentGig(friend.getTopMatch().getGig());
		return Robolectric.buildActivity(JobDetailActivity.class).setup().get();
	}

	@Test
	public void recommendCreatesTheFriendsReferralLinkAndSharesIt() throws Exception {
		Person anna = loadFriends().get(0);
		JobDetailActivity activity = open(anna);
		assertEquals(activity.getString(R.string.send_this_job_to, "Anna Hughes"),
				((TextView) activity.findViewById(R.id.header)).getText().toString());
		assertEquals("Senior Android Developer", ((TextView) activity.findViewById(R.id.tvPosition)).getText().toString());

		activity.findViewById(R.id.btnRecommend).performClick();
		// Recommend completes in the background, so the test polls for finishing before it reads
		// the result code and the started intent.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareLinkActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(anna, Model.getInstance().getCurrentRecommendation().getPerson());

		// The last referral in the server's list is the one just made, and its short URL must
		// equal the link handed to the share screen.
		JSONArray referrals = ((JSONObject) get(VellenixConstants.NETWORK_MY_REFERRALS)).optJSONArray("referrals");
		JSONObject created = referrals.optJSONObject(referrals.length() - 1);
		assertEquals(share.getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK), created.optString("short_url"));
		assertEquals(11, created.optJSONObject("connection").optLong("id"));
		assertEquals(1, created.optLong("gig_id"));
	}

	@Test
	public void aRecommendThatCannotReachTheServerSaysSoAndStays() throws Exception {
		JobDetailActivity activity = open(loadFriends().get(0));
		// With the backend stopped the request fails. The progress bar is read straight after the
		// click, while the request is still pending.
		backend.stop();
		activity.findViewById(R.id.btnRecommend).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbarOverall).getVisibility());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.progressbarOverall).getVisibility());
		assertFalse(activity.isFinishing());
	}
}
