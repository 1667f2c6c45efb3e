/*
 * Tests the gig list that opens first on the overview screen. open() builds the overview, takes
 * the view of its first fragment and waits until five gig cards have loaded. The tests cover card
 * contents and tapping a card, search, a refresh and a search with the backend stopped, and the
 * connect prompt shown when logged out.
 */
package com.vellenix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.vellenix.android.AppTest;
import com.vellenix.android.R;
import com.vellenix.android.activity.NoPeopleJobDetailActivity;
import com.vellenix.android.activity.OverviewActivity;
import com.vellenix.android.activity.WebviewLoginActivity;
import com.vellenix.android.model.Model;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class JobOverviewFragmentTest extends AppTest {

	/**
	 * Set by open() and used by the test that called it.
	 */
	private OverviewActivity activity;
	private View view;
	private CardListView cards;

	private void open() {
		activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		view = activity.getSupportFragmentManager().getFragments().get(0).getView();
		cards = (CardListView) view.findViewById(R.id.jobsCardList);
		waitFor(() -> cards.getAdapter().getCount() == 5);
	}

	@Test
	public void showsAllGigsAsCardsAndATapOpensTheGig() {
		open();
		// getView builds the second card straight from the adapter, without waiting for the list
		// to lay it out.
		View card = cards.getAdapter().getView(1, null, cards);
		assertEquals("Brightpath Recruitment", ((TextView) card.findViewById(R.id.tvCompany)).getText().toString());
		assertEquals("Backend Java Developer", ((TextView) card.findViewById(R.id.tvPosition)).getText().toString());
		assertEquals("Manchester, UK", ((TextView) card.findViewById(R.id.tvLocation)).getText().toString());
		// The logo arrives after the card, so the test waits for it in the Model before tapping.
		waitFor(() -> Model.getInstance().getGigsOverview().get(1).getGigLogo() != null);

		card.performClick();
		assertEquals(NoPeopleJobDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, Model.getInstance().getCurrentGig().getId());
	}

	@Test
	public void searchShowsTheMatchingGigsOrNone() {
		open();
		SearchView search = (SearchView) view.findViewById(R.id.search);
		// Submitting reloads the cards from the server. Two gigs match here, and a query that
		// matches nothing leaves no cards.
		search.setQuery("harbour", true);
		waitFor(() -> cards.getAdapter().getCount() == 2);
		assertEquals("Financial Analyst", Model.getInstance().getGigsOverview().get(0).getRole());

		search.setQuery("astronaut", true);
		waitFor(() -> cards.getAdapter().getCount() == 0);
	}

	@Test
	public void aRefreshOrSearchThatGetsNoDataStopsSpinning() {
		open();
		JobOverviewFragment fragment = (JobOverviewFragment) activity.getSupportFragmentManager().getFragments().get(0);
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) view.findViewById(R.id.ptr);
		backend.stop();
		fragment.refresh();
		// refreshing is a private AtomicBoolean read by reflection. Waiting for it to clear
		// ensures the failed refresh is over before the search begins.
		waitFor(() -> !ReflectionHelpers.<AtomicBoolean>getField(fragment, "refreshing").get());

		((SearchView) view.findViewById(R.id.search)).setQuery("harbour", true);
		// The spinner is on right after the search is submitted and goes off when the failed
		// search returns, leaving the five earlier cards in place.
		assertTrue(spinner.isRefreshing());
		waitFor(() -> !spinner.isRefreshing());
		assertEquals(5, cards.getAdapter().getCount());
	}

	@Test
	public void connectAsksForLoginWhileLoggedOut() {
		open();
		assertEquals(View.VISIBLE, view.findViewById(R.id.wrapperConnect).getVisibility());
		view.findViewById(R.id.btnConnect).performClick();
		assertEquals(WebviewLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
