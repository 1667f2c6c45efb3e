package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.adapter.StatusHistoryAdapter;
import com.vellenix.android.model.Model;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryActivityTest extends AppTest {

	private HistoryActivity activity;

	private ListView list(int page) {
		return (ListView) activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent openFirstPending() throws Exception {
		logIn();
		activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> list(0).getAdapter().getCount() == 2);
		list(0).performItemClick(null, 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsPendingAndPlacedReferralsAndOpensAPendingOne() throws Exception {
		Intent status = openFirstPending();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(activity.getString(R.string.pending), pager.getAdapter().getPageTitle(0));
		assertEquals(activity.getString(R.string.placed), pager.getAdapter().getPageTitle(1));
		assertEquals(1, list(1).getAdapter().getCount());
		assertEquals("Chloe Patel", text(list(1).getAdapter().getView(0, null, list(1)), R.id.tvMain));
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
		View newest = steps.getView(0, null, null);
		assertEquals(status.getString(R.string.approved_contact), text(newest, R.id.state));
		assertEquals("12th January 2025", text(newest, R.id.textAddition1));

		steps.getView(1, null, null).findViewById(R.id.state).performClick();
		assertNull(shadowOf(status).getNextStartedActivity());
		newest.findViewById(R.id.state).performClick();
		Intent share = shadowOf(status).getNextStartedActivity();
		assertEquals(ShareLinkActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Model.getInstance().getCurrentRecommendation().getShortUrl(),
				share.getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK));
		assertTrue(share.getStringExtra(ShareLinkActivity.INTENT_EXTRA_LINK).contains("/r/"));
	}
}
