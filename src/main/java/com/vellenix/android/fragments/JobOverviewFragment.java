/*
 * Shows all gigs as cards, loaded from the server on creation and on pull-to-refresh, and replaced
 * by search results when a new query arrives through SearchListener. Both kinds of request return
 * to onHttpResponseReceived. It parses the JSON array into Gig objects and rebuilds the card list
 * and the Model's gig overview in the same order, so a card's index picks its gig. The refreshing
 * flag allows only one request at a time. The connect bar is passed to a ScrollUpListener on the
 * list until onResume finds the user logged in and removes both.
 */
package com.vellenix.android.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SearchView;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.activity.NoPeopleJobDetailActivity;
import com.vellenix.android.activity.WebviewLoginActivity;
import com.vellenix.android.data.Gig;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.interfaces.OnNewQueryStringListener;
import com.vellenix.android.listener.ScrollUpListener;
import com.vellenix.android.listener.SearchListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Shows the gig overview list with pull-to-refresh and a search view. While the user isn't
 * logged in, a connect button is shown which starts the WebviewLoginActivity.
 */
public class JobOverviewFragment extends Fragment implements OnHttpResponseReceivedListener, Card.OnCardClickListener, OnDataChangedListener, OnNewQueryStringListener, View.OnClickListener {

    /**
     * These are handed back as customCode; refresh and search responses are parsed the same way,
     * and both release the refreshing flag.
     */
    private static final int CODE_REFRESH = 1;
    private static final int CODE_SEARCH = 2;
    private CardArrayAdapter cardArrayAdapter;
    private CardListView cardListView;
    private ArrayList<Card> cards;
    private View connectButtonWrapperView;
    private SwipeRefreshLayout refreshLayout;
    private SearchView searchView;
    /**
     * Guards against overlapping requests. Pull-to-refresh, refresh and search all check it. It is
     * cleared after a parse, or when errorCode is 1 or no data came.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    /***
     * Returns a new instance of this fragment.
     *
     * @return
     */
    public static JobOverviewFragment newInstance() {
        return new JobOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_job_overview, container, false);

        // Keeps the soft keyboard closed on entry even though the layout contains a search view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Model.getInstance().registerDataChangedListener(this);
        view.findViewById(R.id.btnConnect).setOnClickListener(this);
        connectButtonWrapperView = view.findViewById(R.id.wrapperConnect);
        // The adapter holds this same list; parseGigsInJson clears and refills it in place and
        // then notifies, so the adapter is never replaced.
        cards = new ArrayList<>();
        cardListView = (CardListView) view.findViewById(R.id.jobsCardList);
        cardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
        if (cardListView != null) {
            cardListView.setAdapter(cardArrayAdapter);
        }

        cardListView.setOnScrollListener(new ScrollUpListener(connectButtonWrapperView));

        searchView = (SearchView) view.findViewById(R.id.search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        // The fragment is passed in as the OnNewQueryStringListener, so submitted queries reach
        // onNewQueryString.
        SearchListener searchListener = new SearchListener(this, searchView);
        searchListener.setNotifyOnChange(false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running is ignored. Otherwise the spinner is switched
                // on here, because refresh() itself never shows it.
                if (!refreshing.get()) {
                    refreshLayout.setRefreshing(true);
                    refresh();
                }
            }
        });

        // This is the initial load; no spinner is shown for it, because only the pull handler and
        // onNewQueryString turn the spinner on.
        refresh();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Model.getInstance().unregisterDataChangedListener(this);
    }

    public void refresh() {
        if (!refreshing.get()) {
            refreshing.set(true);

            // Empties the search box with submit set to false, so the box matches the full list
            // being loaded without firing a search.
            searchView.setQuery("", false);

            JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_ALL_GIGS, this, CODE_REFRESH);
            serverTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from WebviewLoginActivity after a login removes
        // the connect bar and its scroll listener.
        if (Model.getInstance().isLoggedIn()) {
            cardListView.setOnScrollListener(null);
            connectButtonWrapperView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConnect:
                // Opens the login screen only when the user is not yet logged in.
                if (!Model.getInstance().isLoggedIn()) {
                    Intent i = new Intent(getActivity(), WebviewLoginActivity.class);
                    startActivity(i);
                }
                break;
        }
    }


    @Override
    public void onNewQueryString(String query) {
        // A query arriving while a refresh or search runs is dropped rather than queued.
        if (!refreshing.get()) {
            refreshing.set(true);
            refreshLayout.setRefreshing(true);
            JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_SEARCH_JOB, this, CODE_SEARCH);
            JSONObject jsonQuery = new JSONObject();
            try {
                // The search term is sent as the JSON body {"query": query}.
                jsonQuery.put("query", query);
            } catch (Exception e) {
                e.printStackTrace();
            }

            serverTask.execute(jsonQuery);
        }
    }

    @Override
    public void onClick(Card card, View view) {
        Intent i = new Intent(getActivity(), NoPeopleJobDetailActivity.class);
        // The card's index equals its gig's index, because parseGigsInJson adds each card and its
        // gig in the same loop after clearing both lists.
        Model.getInstance().setCurrentGig(Model.getInstance().getGigsOverview().get(cards.indexOf(card)));
        startActivityForResult(i, VellenixConstants.REQ_SHOULD_STAY);
    }

    @Override
    public void onDataChanged() {
        cardArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpResponseReceived(Object response, int errorCode, String errorMessage, int customCode) {
        // Only successful responses with data are parsed, and parsing is what releases the
        // refreshing flag and the spinner.
        if (errorCode == JsonToServerTask.NO_ERROR && response != null) {
            Log.i("Response code", "" + customCode);
            if (customCode == CODE_REFRESH) {
                if (response != null) {
                    Log.i("Response", response.toString());
                    parseGigsInJson(response);
                }
            } else if (customCode == CODE_SEARCH) {
                Log.i("Search", response.toString());
                parseGigsInJson(response);
            }
        } else if (errorCode == JsonToServerTask.ERROR_NO_TOKEN || response == null) {
            // Only the two request codes this fragment sends release the flag here.
            if (customCode == CODE_REFRESH || customCode == CODE_SEARCH) {
                refreshing.set(false);
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void parseGigsInJson(Object response) {
        // Refresh and search responses are both cast to a JSON array.
        JSONArray jobsArray = (JSONArray) response;
        // Both lists are cleared before the refill so their indexes stay aligned; for example, a
        // search returning 3 gigs leaves cards 0 to 2 matching gigs 0 to 2.
        Model.getInstance().clearGigsOverview();
        cards.clear();
        for (int i = 0; i < jobsArray.length(); i++) {
            Gig g = new Gig(jobsArray.optJSONObject(i));
            cards.add(g.getCard());
            // A listener on each card routes taps to onClick(Card, View), which maps the card back
            // to its gig by index.
            g.getCard().setOnClickListener(this);
            Model.getInstance().addGigOverview(g);
        }

        // Released only after the lists are rebuilt, so a new refresh or search cannot interleave
        // with the parse.
        refreshing.set(false);
        refreshLayout.setRefreshing(false);
        cardArrayAdapter.notifyDataSetChanged();
    }
}
