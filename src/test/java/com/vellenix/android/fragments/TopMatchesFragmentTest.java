/*
 * Logged in, the test opens the overview's people page and checks the friend list fragment: its
 * order, the percentage and badge on a row, filtering by name, and which screen a tapped friend
 * leads to.
 */
package com.vellenix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.activity.EnterJobTitleActivity;
import com.vellenix.android.activity.OverviewActivity;
import com.vellenix.android.activity.SelectJobActivity;
import com.vellenix.android.data.Person;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopMatchesFragmentTest extends AppTest {

	@Test
	public void friendsSortedByBestMatchFilteredByNameOpenTheirNextStep() throws Exception {
		logIn();
		OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		((RadioGroup) activity.findViewById(R.id.matchViewRadio)).check(R.id.radioPeople);
		View view = activity.getSupportFragmentManager().getFragments().get(1).getView();
		ListView list = (ListView) view.findViewById(R.id.listview);
		// The friends arrive in the background, so the test waits for four rows.
		waitFor(() -> list.getAdapter().getCount() == 4);

		String[] names = { "Anna Hughes", "Ben Carter", "Chloe Patel", "Daniel Wright" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Person) list.getAdapter().getItem(i)).getFullName());
		}
		View ben = list.getAdapter().getView(1, null, list);
		assertEquals("50%", ((TextView) ben.findViewById(R.id.percentage)).getText().toString());
		assertEquals("1", ((TextView) ben.findViewById(R.id.numBadge)).getText().toString());
		Person anna = (Person) list.getAdapter().getItem(0);
		// With the percentage hidden, the badge is expected to show the friend's number of top
		// matches.
		anna.setShowPercentage(false); // as a newly set title leaves it
		assertEquals(String.valueOf(anna.getTopMatches().size()),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.numBadge)).getText().toString());

		SearchView search = (SearchView) view.findViewById(R.id.search);
		// An upper-case query still keeps one friend, so the filter ignores case. With submit set
		// to false, the adapter narrows at once.
		search.setQuery("PAT", false);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The friend left after filtering leads to the job title entry, while the first friend of
		// the full list leads to the match list.
		assertEquals(EnterJobTitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		search.setQuery("", false);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(SelectJobActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
