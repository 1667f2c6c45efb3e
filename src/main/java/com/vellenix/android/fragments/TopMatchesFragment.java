/*
 * Shows a searchable, pull-to-refresh list of persons from the shared Model and opens a job screen
 * when one is tapped. downloadTopMatches clears the model, sets the refreshing flag and starts a
 * JsonToServerTask tagged CODE_TOP_MATCHES. A successful reply goes to onHttpResponseReceived,
 * which starts a TopMatchesJsonParser. Its onParseFinished callback copies the gigs and persons
 * into the model. onDataChanged, called by the model, clears the flag and reapplies the last
 * query. The flag keeps swipes and resumes from starting a second download while one runs.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.activity.EnterJobTitleActivity;
import com.vellenix.android.activity.SelectJobActivity;
import com.vellenix.android.adapter.TopMatchesAdapter;
import com.vellenix.android.data.Person;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.interfaces.OnNewQueryStringListener;
import com.vellenix.android.interfaces.OnParseFinishedListener;
import com.vellenix.android.json.TopMatchesJsonParser;
import com.vellenix.android.listener.SearchListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The fragment itself receives item taps, model changes, HTTP replies, parse completion and search
 * queries.
 */
public class TopMatchesFragment extends Fragment implements AdapterView.OnItemClickListener, OnDataChangedListener, OnHttpResponseReceivedListener, OnParseFinishedListener,OnNewQueryStringListener 

{

	/**
	 * Request code passed to JsonToServerTask and handed back as code in onHttpResponseReceived;
	 * only replies with this code are parsed.
	 */
	private static final int CODE_TOP_MATCHES = 1;
	private static final int CODE_USER_DATA = 2;
	private ListView listView;
	private SearchView searchView;
	private TopMatchesAdapter currentAdapter;
	private Model model;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Set true when a download starts, and set false in onDataChanged or after a failed top
	 * matches reply.
	 */
	private AtomicBoolean refreshing = new AtomicBoolean(false);
	/**
	 * Last non-empty query, or null for no filter; reapplied in onDataChanged so a refreshed list
	 * keeps the user's filter.
	 */
	private String lastQuery = null;
	/**
	 * Kept as a field so onParseFinished can read the parsed lists; replaced on each successful
	 * reply.
	 */
	private TopMatchesJsonParser topMatchesJsonParser;
	
	public static TopMatchesFragment newInstance()
	{
		return new TopMatchesFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_matches, container,
				false);
		
		// Keeps the soft keyboard closed on entry, even though the search field is shown expanded.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		model = Model.getInstance();
		// Unregistered in onDestroyView, so the model stops calling back into views that no longer
		// exist.
		model.registerDataChangedListener(this);
	
		
		listView = (ListView) view.findViewById(R.id.listview);
		searchView = (SearchView) view.findViewById(R.id.search);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr);
		refreshLayout.setColorSchemeResources(R.color.swipe_to_refres_1,
				R.color.swipe_to_refres_2, R.color.swipe_to_refres_3,
				R.color.swipe_to_refres_4);
		refreshLayout.setOnRefreshListener(refreshListener);
		doWorkaroundForSwipeToRefreshLayout();


		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		searchView.setIconifiedByDefault(false);
		// Passes this fragment as the query target for searchView; onNewQueryString handles the
		// strings.
		new SearchListener(this, searchView);

		// Starts unfiltered. Later filtering calls the same model method and only notifies the
		// adapter; it never gives the adapter a new list.
		currentAdapter = new TopMatchesAdapter(getActivity(),
				model.applyQueryToSearchPersons(null));
		listView.setAdapter(currentAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		model.unregisterDataChangedListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// hasTopMatches is set true only in onParseFinished, so the download repeats on each
		// resume until a parse succeeds, unless one is still running.
		if (!model.hasTopMatches() && !refreshing.get())
		{
		    downloadTopMatches();	
		}
	}

	/**
	 * Moves the spinner's end position down by the action bar's height.
	 */
	private void doWorkaroundForSwipeToRefreshLayout()
	{
		refreshLayout.setProgressViewOffset(false, 0,
				getActivity().getActionBar().getHeight());
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Person person = (Person)currentAdapter.getItem(position);
		model.setCurrentPerson(person);
		Intent i;
		// The current person is set before the activity starts. A person with top matches goes to
		// job selection, and one without goes to job title entry.
		if (person.hasTopMatches())
		{
			i = new Intent(getActivity(), SelectJobActivity.class);
		} else {
			i = new Intent(getActivity(), EnterJobTitleActivity.class);	
		}
		startActivity(i);
	}

	@Override
	public void onNewQueryString(String query)
	{
		// An empty string becomes null, so a cleared box stores lastQuery as null, the same as no
		// query.
		if (query == null || query.equals(""))
		{
			query = null;
		}
		lastQuery = query;
		model.applyQueryToSearchPersons(query);
		currentAdapter.notifyDataSetChanged();
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{

		@Override
		public void onRefresh()
		{
			if (!refreshing.get())
			{
				downloadTopMatches();
			}
		}
	};

	public void downloadTopMatches()
	{
		model.clearRecommendation();
		model.clearGigsTopMatches();
		model.clearPersons();
		refreshing.set(true);
		// The flag is set before the task runs, so a resume or swipe during the request does not
		// start another.
		refreshLayout.setRefreshing(true);
		JsonToServerTask task = new JsonToServerTask(
				VellenixConstants.NETWORK_ALL_FRIENDS, this, CODE_TOP_MATCHES);
		task.execute();
	}

	@Override
	public void onDataChanged()
	{
		refreshLayout.setRefreshing(false);
		refreshing.set(false);
		// Reapplies the stored filter; onNewQueryString also notifies the adapter, so the list
		// redraws.
		onNewQueryString(lastQuery);
	}

	@Override
	public void onHttpResponseReceived(Object responseObject, int error, String errorMessage, int code)
	{
		// Error 0 with data means success, and only CODE_TOP_MATCHES responses are parsed.
		if (error == JsonToServerTask.NO_ERROR && responseObject != null)
		{
			Log.i("Response code",code+"");
			if (code == CODE_TOP_MATCHES)
			{
				if (responseObject != null)
				{
				// The cast expects a JSONObject for this code. Parsing runs in the background, and
				// the results are read in onParseFinished.
				topMatchesJsonParser = new TopMatchesJsonParser((JSONObject)responseObject,this);
				topMatchesJsonParser.execute();
				}
			} 
		} else {
			// Error 1, or a response without data, resets the refresh state.
			if (error == JsonToServerTask.ERROR_NO_TOKEN || responseObject == null)
			{
				if (code == CODE_TOP_MATCHES)
				{
					refreshing.set(false);
					refreshLayout.setRefreshing(false);
				}
			}	
		}		
	}
	
	
	@Override
	public void onParseFinished()
	{
		if (topMatchesJsonParser != null)
		{
			model.addGigsTopMatches(topMatchesJsonParser.getGigs());
			model.addPersons(topMatchesJsonParser.getPersons());
			// After this, onResume no longer starts downloads.
			model.setHasTopMatches(true);
		}
		// Only the spinner stops here; the refreshing flag is cleared in onDataChanged.
		refreshLayout.setRefreshing(false);
	}

}
