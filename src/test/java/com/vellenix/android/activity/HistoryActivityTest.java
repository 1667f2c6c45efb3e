/*
 * Opens the referral history as a logged-in user and checks both tabs' rows. It also checks a
 * pending referral's status screen with its dated steps and link resend, and that a gig with no id
 * is skipped while parsing. The helpers reach each tab's list through the fragment manager.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.adapter.StatusHistoryAdapter;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.fragments.HistoryFragment;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryActivityTest extends AppTest {

	/**
	 * Set by openFirstPending or by the test itself; list() reads it, so it must be set first.
	 */
	private HistoryActivity activity;

	private ListView list(int page) {
		// Index 0 is the pending page and 1 the placed one, following the order the pager added
		// them.
		return (ListView) activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent openFirstPending() throws Exception {
		logIn();
		activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// Both pending referrals must have loaded before a row can be clicked.
		waitFor(() -> list(0).getAdapter().getCount() == 2);
		// The click makes the first pending referral the Model's current one and starts the status
		// screen, whose intent is returned.
		list(0).performItemClick(null, 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Binds the first row, once its friend's picture is in, again to the second friend, who has none. */
	private void assertARecycledRowDropsThePicture(ListView list) {
		Person first = ((Recommendation) list.getAdapter().getItem(0)).getPerson();
		// Waits for the picture to arrive so the reused row really holds an image before it is
		// rebound.
		waitFor(() -> first.getImage() != null);
		// Passing row 0's view as convertView for row 1 imitates the list reusing a row. Since the
		// second friend has no picture, the reused ImageView must go back to the grey placeholder.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(R.drawable.square_grey,
				shadowOf(((ImageView) row.findViewById(R.id.mainImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void showsPendingAndPlacedReferralsAndOpensAPendingOne() throws Exception {
		Intent status = openFirstPending();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(activity.getString(R.string.pending), pager.getAdapter().getPageTitle(0));
		assertEquals(activity.getString(R.string.placed), pager.getAdapter().getPageTitle(1));
		assertEquals(2, list(1).getAdapter().getCount());
		assertEquals("Chloe Patel", text(list(1).getAdapter().getView(0, null, list(1)), R.id.tvMain));
		assertARecycledRowDropsThePicture(list(0));
		assertARecycledRowDropsThePicture(list(1));
		// The second pending referral has no friend name, so its main text falls back to the
		// pending label, and its date shows an ordinal day.
		View unnamed = list(0).getAdapter().getView(1, null, list(0));
		assertEquals(activity.getString(R.string.pending), text(unnamed, R.id.tvMain));
		assertEquals("20th January 2025", text(unnamed, R.id.textAddition1));

		assertEquals(RecommendationStatusActivity.class.getName(), status.getComponent().getClassName());
		assertEquals("Anna Hughes", Model.getInstance().getCurrentRecommendation().getPerson().getFullName());
	}

	@Test
	public void statusShowsTheDatedStepsAndTheNewestResendsTheLink() throws Exception {
		Intent intent = openFirstPending();
		RecommendationStatusActivity status = Robolectric.buildActivity(RecommendationStatusActivity.class, intent).setup()
				.get();
		assertEquals("Anna Hughes", ((TextView) status.findViewById(R.id.personName)).getText().toString());
		StatusHistoryAdapter steps = (StatusHistoryAdapter) ((ListView) status.findViewById(R.id.listview)).getAdapter();
		assertEquals(2, steps.getCount());
		// Steps are listed newest first, so index 0 is the latest with its date.
		View newest = steps.getView(0, null, null);
		assertEquals(status.getString(R.string.approved_contact), text(newest, R.id.state));
		assertEquals("12th January 2025", text(newest, R.id.textAddition1));

		View older = steps.getView(1, null, null);
		// Tapping an older step starts nothing; only the newest step resends the link.
		older.findViewById(R.id.state).performClick();
		assertNull(shadowOf(status).getNextStartedActivity());
		// Rebinding the older row's view as step 0 checks that the click handler follows the row
		// it now shows.
		steps.getView(0, older, null).findViewById(R.id.state).performClick();
		Intent share = shadowOf(status).getNextStartedActivity();
		assertEquals(ShareLinkActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Model.getInstance().getCurrentRecommendation().getShortUrl(),
				share.getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK));
		// The shared link must be the referral's short link, whose path contains /r/.
		assertTrue(share.getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK).contains("/r/"));
	}

	@Test
	public void aGigWithoutIdIsLeftOutAndEachReferralStillFindsItsGig() throws Exception {
		logIn();
		activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> list(0).getAdapter().getCount() == 2);
		// Fetches the real referrals response and puts a gig object with no id in front of its gig
		// list.
		JSONObject response = (JSONObject) get(VellenixConstants.NETWORK_MY_REFERRALS);
		JSONArray gigs = new JSONArray().put(new JSONObject());
		for (int i = 0; i < response.optJSONArray("gigs").length(); i++) {
			gigs.put(response.optJSONArray("gigs").get(i));
		}
		// Empties the Model's list first, so the count below comes only from this call.
		Model.getInstance().getPendingRecommendations().clear();
		// 1 is the fragment's code for the referrals download.
		((HistoryFragment) activity.getSupportFragmentManager().getFragments().get(0))
				.onHttpResponseReceived(response.put("gigs", gigs), JsonToServerTask.NO_ERROR, null, 1);
		// Both referrals still parse and the first still maps to gig 1, so the gig with no id took
		// no slot.
		assertEquals(2, Model.getInstance().getPendingRecommendations().size());
		assertEquals(1, Model.getInstance().getPendingRecommendations().get(0).getGig().getId());
	}
}
