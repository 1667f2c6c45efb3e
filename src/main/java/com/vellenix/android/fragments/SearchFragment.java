/*
 * Suggests job titles as the user types. TitleSearchListener forwards the text to
 * onNewQueryString, which requests suggestions for queries longer than two characters and empties
 * the list otherwise. onHttpResponseReceived refills currentSearchTitles in place; that list backs
 * the adapter and holds either one object or at most the first ten array entries. A tapped
 * suggestion fills the search box and is passed to the host EnterJobTitleActivity.
 */
package com.vellenix.android.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.activity.EnterJobTitleActivity;
import com.vellenix.android.adapter.SearchFragmentJobTitleAdapter;
import com.vellenix.android.data.JobTitle;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.interfaces.SearchableTitle;
import com.vellenix.android.listener.TitleSearchListener;
import com.vellenix.android.network.JsonToServerTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * This fragment shows a search view with a list of job title suggestions loaded from the server.
 */
public class SearchFragment extends Fragment implements AdapterView.OnItemClickListener, OnHttpResponseReceivedListener {

    /**
     * Handed back as customCode, so only suggestion responses refill the list.
     */
    private static final int CODE_AUTOCOMPLETE = 1;
    private SearchFragmentJobTitleAdapter adapter;
    private ArrayList<SearchableTitle> currentSearchTitles;

    private ListView listView;
    private SearchView searchView;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, null);

        listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        searchView = (SearchView) root.findViewById(R.id.search);
        String hint = getString(R.string.search_job_title);
        searchView.setQueryHint(hint);
        // Focuses the search box as soon as the view is created.
        searchView.requestFocus();

        // This list is given to the adapter below and is only changed in place, with
        // notifyDataSetChanged called after each change.
        currentSearchTitles = new ArrayList<>();

        adapter = new SearchFragmentJobTitleAdapter(getActivity(), currentSearchTitles);
        listView.setAdapter(adapter);

        // The same listener object handles both text changes and focus changes.
        TitleSearchListener searchListener = new TitleSearchListener(this, searchView);
        searchView.setOnQueryTextListener(searchListener);
        searchView.setOnQueryTextFocusChangeListener(searchListener);

        return root;
    }

    public void onNewQueryString(String query) {
        // Short queries clear the list instead of sending a request; for example, "ab" clears the
        // list while "abc" sends one. A null query counts as short.
        if (query != null && query.length() > 2) {
            String encodedQuery;
            try {
                // URLEncoder turns spaces into "+", which is replaced with %20 because the result
                // is appended to the URL; for example, "web dev" becomes "web%20dev".
                encodedQuery = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this fallback, which only escapes spaces, is
                // reached only to satisfy the checked exception.
                encodedQuery = query.replaceAll(" ", "%20");
            }
            String url = VellenixConstants.NETWORK_SEARCH_TITLE + encodedQuery;
            JsonToServerTask serverTask = new JsonToServerTask(url, this, CODE_AUTOCOMPLETE);
            serverTask.execute();
        } else {
            currentSearchTitles.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpResponseReceived(Object response, int errorCode, String errorMessage, int customCode) {
        // On an error the suggestions already shown stay in place.
        if (errorCode == JsonToServerTask.NO_ERROR) {
            if (customCode == CODE_AUTOCOMPLETE) {
                // Cleared before filling, so no suggestions from an earlier query remain.
                currentSearchTitles.clear();
                Log.i("JobTitlesResponse", response.toString());
                // The server may answer with a single object or an array, and both are turned into
                // JobTitle entries.
                if (response instanceof JSONObject) {
                    JobTitle jobTitle = new JobTitle((JSONObject) response);
                    currentSearchTitles.add(jobTitle);
                } else {
                    JSONArray suggestions = (JSONArray) response;
                    // At most ten suggestions are kept; for example, an array of 25 entries yields
                    // the first 10.
                    for (int i = 0; i < suggestions.length() && i < 10; i++) {
                        JobTitle jobTitle = new JobTitle(suggestions.optJSONObject(i));
                        currentSearchTitles.add(jobTitle);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes currentSearchTitles, the adapter's backing list, and this class only adds
        // JobTitle objects to it.
        JobTitle jobTitle = (JobTitle) currentSearchTitles.get(pos);
        // Shows the chosen title in the box without submitting it as a query.
        searchView.setQuery(jobTitle.getTitle(), false);
        ((EnterJobTitleActivity) getActivity()).onJobTitleClicked(jobTitle);
    }
}
