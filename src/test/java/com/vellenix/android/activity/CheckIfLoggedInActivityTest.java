/*
 * Runs the session check screen and checks that it always moves on to the overview. Meanwhile it
 * sets the Model's logged-in flag from whether the backend accepts the stored token.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.vellenix.android.AppTest;
import com.vellenix.android.model.Model;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CheckIfLoggedInActivityTest extends AppTest {

	private CheckIfLoggedInActivity check() {
		// The check finishes only after its server answer, so the helper waits for finishing
		// before reading the started activity.
		CheckIfLoggedInActivity activity = Robolectric.buildActivity(CheckIfLoggedInActivity.class).setup().get();
		waitFor(activity::isFinishing);
		assertEquals(OverviewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return activity;
	}

	@Test
	public void validTokenIsLoggedIn() throws Exception {
		logIn();
		// Clears the flag logIn set, so the assertion below shows the check itself set it again.
		Model.getInstance().setLoggedIn(false);
		check();
		assertTrue(Model.getInstance().isLoggedIn());
	}

	@Test
	public void noTokenOrAnInvalidOneIsLoggedOut() {
		Model.getInstance().setLoggedIn(true);
		check();
		assertFalse(Model.getInstance().isLoggedIn());

		Model.getInstance().setLoggedIn(true);
		// A stored token the backend never issued must log the user out just as a missing one
		// does.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", "ended").commit();
		check();
		assertFalse(Model.getInstance().isLoggedIn());
	}
}
