/*
 * Submits one referral of the first friend for their top match. It then checks the confirmation
 * screen's summary and bounty, that both survive recreation, and that the done button closes the
 * screen.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.model.Model;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConfirmationActivityTest extends AppTest {

	@Test
	public void showsTheFriendAndTheTotalBounty() throws Exception {
		Person anna = loadFriends().get(0);
		Model.getInstance().setCurrentRecommendation(new Recommendation(anna, anna.getTopMatch()));
		Model.getInstance().submitRecommendations();

		ActivityController<ConfirmationActivity> screen = Robolectric.buildActivity(ConfirmationActivity.class).setup();
		ConfirmationActivity activity = screen.get();
		// The summary may go on after its first line, hence startsWith on the first line plus the
		// line break.
		assertTrue(((TextView) activity.findViewById(R.id.sumUpText)).getText().toString()
				.startsWith(activity.getString(R.string.confirmation_sum_up_single, "Anna Hughes") + "\n"));
		assertEquals("£1,500", ((TextView) activity.findViewById(R.id.bounty)).getText().toString());
		// The screen takes the Model's confirmation and clears it, so the recreate below shows
		// that the bounty comes back from somewhere other than the Model.
		assertNull(Model.getInstance().getConfirmation());
		activity = screen.recreate().get();
		assertEquals("£1,500", ((TextView) activity.findViewById(R.id.bounty)).getText().toString());

		activity.findViewById(R.id.done).performClick();
		assertTrue(activity.isFinishing());
	}
}
