/*
 * Tests the screen that lists a friend's matched gigs. The friend is set as the Model's current
 * person before the activity is built. The test then opens a match, swipes another away and checks
 * the deletion both locally and on the server. serverMatchesOfAnna reads the first connection's
 * match count from the server's friend list for that last check.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Person;
import com.vellenix.android.model.Model;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SelectJobActivityTest extends AppTest {

	private static int serverMatchesOfAnna() {
		return ((JSONObject) get(VellenixConstants.NETWORK_ALL_FRIENDS)).optJSONArray("connections").optJSONObject(0)
				.optJSONArray("matches").length();
	}

	@Test
	public void listsTheMatchesOpensOneAndASwipeDeletesOne() throws Exception {
		Person anna = loadFriends().get(0);
		Model.getInstance().setCurrentPerson(anna);
		ActivityController<SelectJobActivity> screen = Robolectric.buildActivity(SelectJobActivity.class).setup();
		SelectJobActivity activity = screen.get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.recommend_jobs_for, "Anna Hughes"),
				((TextView) activity.findViewById(R.id.name)).getText().toString());

		// Clicking position 1 opens the detail screen with the second match's gig, id 2, as the
		// current gig.
		list.performItemClick(null, 1, 1);
		assertEquals(JobDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, Model.getInstance().getCurrentGig().getId());

		// Rows are laid out later, so the test waits for two child views before it reads the first
		// row's bounds.
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down, two moves and an up across the row's vertical middle, from x 5 to the width
		// minus 5 over 30 ms, form a left-to-right swipe.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, list.getWidth() - 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
		// Once the first match is gone, gig 2 is the top match and the adapter holds one row. The
		// server's copy is polled separately, since it updates on its own schedule.
		waitFor(() -> anna.getTopMatches().size() == 1);
		assertEquals(2, anna.getTopMatch().getGig().getId());
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> serverMatchesOfAnna() == 1);

		shadowOf(activity).clickMenuItem(R.id.nav_edit);
		assertEquals(EnterJobTitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Once gone, the screen is told of no more changes.
		screen.destroy();
		anna.getTopMatches().clear();
		Model.getInstance().notifyAllDataChangedListener();
		assertEquals(View.GONE, activity.findViewById(R.id.noItemsText).getVisibility());
	}
}
