/*
 * Lists either placed or pending recommendations from the shared Model singleton, chosen by the
 * "type" argument that newInstance stores. The pending list downloads the user's referrals once,
 * until the model reports hasReferrals. The response's gigs and referrals are joined into
 * Recommendation objects that are added to the model, and the view then switches between the list
 * and an empty-state call to action. The static downloading flag is shared by all instances, so
 * views created while the download runs skip the empty check until the response arrives. Model
 * change notifications refresh the adapter from registration in onCreateView until onDestroy.
 */
package com.vellenix.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.activity.RecommendationStatusActivity;
import com.vellenix.android.adapter.PendingAdapter;
import com.vellenix.android.adapter.PlacedAdapter;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Shows the list of recommendations for a specific type. If there are no items, shows a call to
 * action for recommending more people.
 */
public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnDataChangedListener, OnHttpResponseReceivedListener {

    /**
     * These are the values stored under the "type" argument; onCreateView, onItemClick and
     * getTitle branch on these two only.
     */
    public static final int TYPE_PENDING = 2;
    public static final int TYPE_PLACED = 1;

    private static final String GIGS = "gigs";
    private static final String REFERRALS = "referrals";
    /**
     * Passed to JsonToServerTask and handed back as customCode in onHttpResponseReceived, which
     * only parses responses carrying it.
     */
    private static final int CODE_REFERRALS = 1;

    /**
     * Static, so it is shared by every instance: a fragment created while another instance's
     * download runs also skips its first updateView. Only the instance that started the download
     * clears it and calls updateView.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);
    private BaseAdapter adapter;
    private ListView listView;
    private Model model;
    private Button recommendNow;
    private TextView noItems;
    private ProgressBar progressBar;

    /***
     * Returns a new fragment instance which shows the the given type. Possible types are
     * TYPE_PENDING and TYPE_PLACED.
     *
     * @param type Specifies the list type the fragment should show.
     * @return
     */
    public static HistoryFragment newInstance(int type) {
        // The type goes into the arguments bundle rather than a field, so the framework restores
        // it when it re-creates the fragment.
        HistoryFragment f = new HistoryFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    /***
     * Returns the list type this fragment show. Possible types are TYPE_PENDING and TYPE_PLACED.
     *
     * @return
     */
    public int getType() {
        // Requires the fragment to have been made through newInstance; otherwise getArguments()
        // returns null.
        return getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pending_placed, null);

        model = Model.getInstance();
        // Paired with the unregister call in onDestroy, so onDataChanged reaches this fragment for
        // its whole life.
        model.registerDataChangedListener(this);

        progressBar = (ProgressBar) root.findViewById(R.id.progressbar);
        recommendNow = (Button) root.findViewById(R.id.btnRecommendNow);
        recommendNow.setOnClickListener(this);
        noItems = (TextView) root.findViewById(R.id.noItemsText);
        listView = (ListView) root.findViewById(R.id.listview);

        if (getType() == TYPE_PLACED) {
            adapter = new PlacedAdapter(getActivity(), model.getPlacedRecommendations());
            noItems.setText(getString(R.string.no_recommendations_placed));
        } else if (getType() == TYPE_PENDING) {
            // Must run after progressBar is found, because downloadReferrals shows it. Once
            // parseReferrals sets hasReferrals, later pending fragments reuse the model's lists
            // without a request.
            if (!model.hasReferrals()) {
                downloadReferrals();
            }
            adapter = new PendingAdapter(getActivity(), model.getPendingRecommendations());
            noItems.setText(getString(R.string.no_pending));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // During a download the empty check is deferred, so the call to action does not appear
        // before the data arrives; onHttpResponseReceived runs updateView when it ends.
        if (!downloading.get()) {
            updateView();
        }

        return root;
    }

    private void updateView() {
        // For example, with no placed recommendations the count is 0, so the text and button are
        // shown and the list is hidden.
        if (adapter.getCount() == 0) { // everything empty? show cta
            noItems.setVisibility(View.VISIBLE);
            recommendNow.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else { // show list, hide button
            noItems.setVisibility(View.GONE);
            recommendNow.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.unregisterDataChangedListener(this);
    }

    public void downloadReferrals() {
        // Set before the request starts, so any fragment created before the response sees that a
        // download is in progress.
        downloading.set(true);
        progressBar.setVisibility(View.VISIBLE);
        // No body is sent; the result comes back to onHttpResponseReceived tagged with
        // CODE_REFERRALS.
        JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_MY_REFERRALS, this, CODE_REFERRALS);
        serverTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (getType() == TYPE_PENDING) {
            Intent i = new Intent(getActivity(), RecommendationStatusActivity.class);
            // pos indexes the model's pending list, the same list PendingAdapter was built on. The
            // current recommendation is stored before the activity starts so that
            // RecommendationStatusActivity can read it. Placed items ignore clicks.
            model.setCurrentRecommendation(model.getPendingRecommendations().get(pos));
            startActivity(i);
        }
    }

    /***
     * Returns the title for the fragment type.
     *
     * @param context
     * @return
     */
    public String getTitle(Context context) {
        // Stays null for any type other than the two constants.
        String title = null;
        if (getType() == TYPE_PENDING) {
            title = context.getString(R.string.pending);
        } else if (getType() == TYPE_PLACED) {
            title = context.getString(R.string.placed);
        }
        return title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRecommendNow:
                // Closes the host activity instead of opening a new screen.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDataChanged() {
        // The model calls this when its data changes; it redraws the rows and then re-decides
        // between the list and the call to action.
        adapter.notifyDataSetChanged();
        updateView();
    }

    @Override
    public void onHttpResponseReceived(Object response, int errorCode, String errorMessage, int customCode) {
        // Error responses skip parsing, but the code below still runs for every outcome.
        if (errorCode == JsonToServerTask.NO_ERROR) {
            Log.i("Response code", "" + customCode);
            if (customCode == CODE_REFERRALS) {
                if (response != null)
                    parseReferrals((JSONObject) response);
            }
        }
        // Runs on every outcome, so a failed download does not leave the spinner visible or keep
        // other fragments from updating.
        progressBar.setVisibility(View.GONE);
        downloading.set(false);
        updateView();
    }

    private void parseReferrals(JSONObject referrals) {
        // Gigs are collected first, so that each referral in the second loop can find its gig by
        // gig_id.
        JSONArray gigs = referrals.optJSONArray(GIGS);
        ArrayList<Gig> gigsArrayList = new ArrayList<Gig>();
        for (int i = 0; i < gigs.length(); i++) {
            JSONObject gig = gigs.optJSONObject(i);
            // -1 marks a gig without an id. A gig already known among the top matches is reused,
            // so the Recommendation shares that Gig object with the model.
            long id = gig.optLong("id", -1);
            Gig gg = model.getTopMatchesGigForId(id);
            if (gg == null && id != -1) {
                gg = new Gig(gig);
            }
            // A gig without an id that is no top match is left out, so the search below meets no
            // null.
            if (gg != null) {
                gigsArrayList.add(gg);
            }
        }

        JSONArray referralsArray = referrals.optJSONArray(REFERRALS);
        for (int i = 0; i < referralsArray.length(); i++) {
            JSONObject referral = referralsArray.optJSONObject(i);
            JSONObject connection = referral.optJSONObject("connection");
            long id = connection.optLong("id");
            // A person the model already knows is reused; otherwise one is built from the
            // referral's "connection" JSON.
            Person p = model.getPersonForId(id);
            if (p == null && id != -1) {
                p = new Person(connection);
            }

            long gigId = referral.optLong("gig_id");
            Gig gig = null;
            // Linear search by id; if no collected gig matches gig_id, gig stays null and the
            // Match is built from null.
            for (int n = 0; n < gigsArrayList.size(); n++) {
                if (gigsArrayList.get(n).getId() == gigId) {
                    gig = gigsArrayList.get(n);
                    break;
                }
            }

            Recommendation r = new Recommendation(p, new Match(gig), referral);
            model.addPlacedOrPendingRecommendation(r);
        }
        // Marks the download as done, so onCreateView does not request the referrals again.
        model.setHasReferrals(true);
    }
}
