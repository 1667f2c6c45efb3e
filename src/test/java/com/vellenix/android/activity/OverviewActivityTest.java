/*
 * Checks the overview screen's login-gated entries: the people tab and two menu items each start
 * the login screen for a result with their own request code. Handing RESULT_LOGGEDIN back after
 * logIn() lets the gated action go ahead. menuItemAfterLogin runs that sequence and leaves the
 * activity in a field for its caller. The last test checks that push registration stores an id in
 * preferences.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.RadioGroup;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.fragments.TopMatchesFragment;
import com.vellenix.android.model.Model;
import com.vellenix.android.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class OverviewActivityTest extends AppTest {

	@Test
	public void peopleTabAsksForLoginThenShowsTheFriends() throws Exception {
		OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		((RadioGroup) activity.findViewById(R.id.matchViewRadio)).check(R.id.radioPeople);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WebviewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The request code is how the activity knows which action to resume when login returns.
		assertEquals(OverviewActivity.REQ_TOP_MATCHES, login.requestCode);

		logIn();
		shadowOf(activity).receiveResult(login.intent, WebviewLoginActivity.RESULT_LOGGEDIN, null);
		// After login the pager is on page 1, the people page. The friends load in the background,
		// so the Model is polled until it holds four persons.
		assertEquals(1, ((CustomViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		waitFor(() -> Model.getInstance().getPersons().size() == 4);
		assertEquals("Anna Hughes", Model.getInstance().getPersons().get(0).getFullName());
	}

	/**
	 * Set by menuItemAfterLogin and read by the test that called it.
	 */
	private OverviewActivity activity;

	/** Picks the menu item while logged out, logs in and hands the login's result back. */
	private void menuItemAfterLogin(int item, int requestCode) throws Exception {
		activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(item);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WebviewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(requestCode, login.requestCode);
		logIn();
		shadowOf(activity).receiveResult(login.intent, WebviewLoginActivity.RESULT_LOGGEDIN, null);
	}

	@Test
	public void referralHistoryOpensAfterLogin() throws Exception {
		menuItemAfterLogin(R.id.nav_pending, OverviewActivity.REQ_REFERRALS);
		assertEquals(HistoryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileOpensAfterLoginAndItsLogoutClosesTheOverview() throws Exception {
		menuItemAfterLogin(R.id.nav_settings, OverviewActivity.REQ_PROFILE);
		ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
		// The profile is started with request code 1. Sending result code 1 back, the code the
		// profile's logout sets in ProfileActivityTest, makes the overview finish.
		assertEquals(1, profile.requestCode);

		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(profile.intent, 1, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registersForPushAndKeepsTheId() throws Exception {
		logIn();
		OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		// The id is kept under PROPERTY_REG_ID in private preferences named after
		// TopMatchesFragment. The empty default keeps the poll waiting until an id is written.
		waitFor(() -> !activity.getSharedPreferences(TopMatchesFragment.class.getSimpleName(), Context.MODE_PRIVATE)
				.getString(OverviewActivity.PROPERTY_REG_ID, "").isEmpty());
	}
}
