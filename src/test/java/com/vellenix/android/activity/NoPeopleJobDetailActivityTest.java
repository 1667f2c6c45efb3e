/*
 * Covers the gig detail screen used when no friend is attached; open() sets only the current gig
 * in the Model before building the activity. The three tests tap recommend while logged in, while
 * logged out, and with a stored token the server refuses. assertLinkShared holds the shared
 * success check, so the logged-out test must reach the same end state once its login result is
 * delivered.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.App;
import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.model.Model;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class NoPeopleJobDetailActivityTest extends AppTest {

	private NoPeopleJobDetailActivity open(long gigId) {
		Model.getInstance().setCurrentGig(gig(gigId));
		return Robolectric.buildActivity(NoPeopleJobDetailActivity.class).setup().get();
	}

	private String text(NoPeopleJobDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the screen to finish, then expects the share screen with the unknown-friend flag
	 * and a link under the network prefix's /r/ path. The referral count of five is absolute, so
	 * it holds only if each test starts from the same server data.
	 */
	private void assertLinkShared(NoPeopleJobDetailActivity activity) {
		waitFor(activity::isFinishing);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareLinkActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra(ShareLinkActivity.INTENT_EXTRA_UNKNOWN, false));
		assertTrue(share.getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK).startsWith(VellenixConstants.NETWORK_PREFIX + "/r/"));
		assertEquals(5, ((JSONObject) get(VellenixConstants.NETWORK_MY_REFERRALS)).optJSONArray("referrals").length());
	}

	@Test
	public void showsTheGigWithDescriptionAndRecommendSharesANewLink() throws Exception {
		logIn();
		NoPeopleJobDetailActivity activity = open(1);
		assertEquals("Senior Android Developer", text(activity, R.id.tvPosition));
		assertEquals("Northgate Talent", text(activity, R.id.companyName));
		assertEquals("01st March 2025", text(activity, R.id.tvStartDate));
		assertNotNull(((ImageView) activity.findViewById(R.id.imageBounty)).getDrawable());
		// Description and skills fill in after the screen is built, so the test polls until the
		// description text is non-empty.
		waitFor(() -> !text(activity, R.id.tvJobDescription).isEmpty());
		assertTrue(text(activity, R.id.tvJobDescription).startsWith("Build and ship features"));
		assertEquals("Java, Android SDK, REST, Git", text(activity, R.id.tvSkills));

		activity.findViewById(R.id.btnRecommend).performClick();
		assertLinkShared(activity);
	}

	@Test
	public void recommendWhileLoggedOutAsksForLoginFirst() throws Exception {
		NoPeopleJobDetailActivity activity = open(2);
		assertEquals(activity.getString(R.string.comp), text(activity, R.id.tvSalary));
		activity.findViewById(R.id.btnRecommend).performClick();
		// While logged out, recommend starts login for a result, flagged as coming from a
		// referral, instead of making a link.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WebviewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertTrue(login.intent.getBooleanExtra(WebviewLoginActivity.EXTRA_SOURCE_REFERRAL, false));

		// logIn() comes before receiveResult, so a valid token exists when the screen carries on
		// with the recommend.
		logIn();
		shadowOf(activity).receiveResult(login.intent, WebviewLoginActivity.RESULT_LOGGEDIN, null);
		assertLinkShared(activity);
	}

	@Test
	public void recommendWithAnExpiredSessionHidesTheProgressAndAsksForLogin() throws Exception {
		// Storing the token "expired" while the Model says logged in makes the request carry a
		// token the server rejects. The test expects the login screen to be started and the
		// progress bar hidden again.
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString("token", "expired").commit();
		Model.getInstance().setLoggedIn(true);
		NoPeopleJobDetailActivity activity = open(1);
		activity.findViewById(R.id.btnRecommend).performClick();
		// Peeking leaves the intent queued, so getNextStartedActivity can still read it below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(WebviewLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, activity.findViewById(R.id.progressbarOverall).getVisibility());
	}
}
