/*
 * Searches job titles for the fourth friend and checks that short queries fetch nothing. It then
 * picks a suggestion and checks that the friend's title and matches change both in the Model and
 * on the backend.
 */
package com.vellenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Person;
import com.vellenix.android.interfaces.SearchableTitle;
import com.vellenix.android.model.Model;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EnterJobTitleActivityTest extends AppTest {

	@Test
	public void suggestedTitleSetsTheFriendsTitleAndNewMatches() throws Exception {
		Person daniel = loadFriends().get(3);
		Model.getInstance().setCurrentPerson(daniel);
		EnterJobTitleActivity activity = Robolectric.buildActivity(EnterJobTitleActivity.class).setup().get();
		View search = activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
		ListView list = (ListView) search.findViewById(R.id.listview);
		SearchView searchView = (SearchView) search.findViewById(R.id.search);

		searchView.setQuery("staff", false);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// A new query empties the list at once, before any answer arrives.
		searchView.setQuery("an", false);
		assertEquals(0, list.getAdapter().getCount());
		// Sleeping gives any request made for "an" time to answer, and waitFor with a true
		// condition idles the looper once so that such a reply would be delivered.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("a query under three characters asks the server nothing", 0, list.getAdapter().getCount());

		searchView.setQuery("java", false);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Technology", ((SearchableTitle) list.getAdapter().getItem(0)).getSector());
		// Only the position matters to the click handler here, so no row view is passed.
		list.performItemClick(null, 0, 0);
		waitFor(activity::isFinishing);

		assertEquals(SelectJobActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Java Developer", daniel.getJobTitleString());
		// The new title brings new matches: two of them, the best being gig 2 at 95 percent.
		assertEquals(2, daniel.getTopMatches().size());
		assertEquals(2, daniel.getTopMatch().getGig().getId());
		assertEquals(95, daniel.getTopMatch().getMatchPercentage());
		// Reads the friends back from the backend to confirm the title was saved there and not
		// only in the Model.
		JSONObject serverDaniel = ((JSONObject) get(VellenixConstants.NETWORK_ALL_FRIENDS)).optJSONArray("connections")
				.optJSONObject(3);
		assertEquals("Java Developer", serverDaniel.optString("title_name"));
	}
}
