/*
 * Lists the top job matches of the current person from the shared Model, opening one in
 * JobDetailActivity on tap and deleting one on swipe. The activity registers with Model for data
 * changes in onCreate and unregisters in onDestroy; onDataChanged toggles the empty-list text and
 * refreshes the adapter. A delete sends a request to the server and removes the match from Model
 * at once without waiting, so the response handler only logs success or shows the error. The
 * screen closes once no matches remain.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.adapter.JobAdapter;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.util.OnActivityResultStayOrFinishHandler;
import com.vellenix.android.view.SwipeDismissListViewTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectJobActivity extends Activity implements AdapterView.OnItemClickListener, OnDataChangedListener, OnHttpResponseReceivedListener {

	/**
	 * Request code checked in onHttpResponseReceived; deleting is the only request this screen
	 * sends.
	 */
	private static final int CODE_DELETE_MATCH = 1;

	public static final String EXTRA_SHOW_PERCENTAGE = "showPercentage";

	private JobAdapter jobAdapter;
	private ListView jobListView;

	private Person person;
	private Model model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_job);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		model = Model.getInstance();
		// Paired with the unregister call in onDestroy, so Model stops calling back into a
		// destroyed activity.
		model.registerDataChangedListener(this);
		// Used right away by the adapter and init, so Model must already hold a current person
		// when this screen starts.
		person = model.getCurrentPerson();
		jobAdapter = new JobAdapter(this, person);
		// Whether match percentages are shown is taken from the person.
		jobAdapter.setShowPercentage(person.isShowPercentage());
		jobListView = (ListView) findViewById(R.id.listview);
		jobListView.setAdapter(jobAdapter);
		jobListView.setOnItemClickListener(this);

		init();
		initSwipeToDismiss();

	}

	private void init() {
		((TextView) findViewById(R.id.name)).setText(getString(R.string.recommend_jobs_for, person.getFullName()));
		((TextView) findViewById(R.id.company)).setText(person.getJobTitleString());

		if (person.getImage() != null) {
			((ImageView) findViewById(R.id.face)).setImageDrawable(person.getImage());
		}

		// Shown here only when there are no matches; onDataChanged later switches it either way.
		if (!person.hasTopMatches()) {
			findViewById(R.id.noItemsText).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_job_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onNavigateUp();
				break;
			// Opens EnterJobTitleActivity and finishes this screen, so going back from the editor
			// does not return here.
			case R.id.nav_edit:
				startActivity(new Intent(this, EnterJobTitleActivity.class));
				finish();
				break;
		}
		return true;
	}

	private void initSwipeToDismiss() {
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(jobListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						// Every row may be swiped away.
						return true;
					}

					@Override
					public void onDismiss(ListView listView, int[] reverseSortedPositions) {
						// Positions arrive in descending order, so if each delete shortens the
						// top-match list, lower indices still point at the same match; e.g. for
						// [3, 1], removing 3 leaves index 1 unchanged.
						for (int position : reverseSortedPositions) {
							deleteMatch(person.getTopMatches().get(position));
						}
					}
				});
		// The same listener also gets scroll events through the scroll listener it creates.
		jobListView.setOnTouchListener(touchListener);
		jobListView.setOnScrollListener(touchListener.makeScrollListener());
	}

	private void deleteMatch(Match match) {
		JsonToServerTask serverTask = new JsonToServerTask(VellenixConstants.NETWORK_DELETE_MATCH, this, CODE_DELETE_MATCH);
		try {
			JSONObject deleteMatch = new JSONObject();
			deleteMatch.put("user_id", person.getId());
			deleteMatch.put("gig_id", match.getGig().getId());
			// The request is started and the match removed from Model right away; a server failure
			// later only shows a toast, and the local removal stays.
			serverTask.execute(deleteMatch);
			model.deleteMatch(person, match);
			// Closes the screen once the last match is gone.
			if(!person.hasTopMatches()) finish();
		} catch (JSONException e) {
			Toast.makeText(this, "Unknown error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result of JobDetailActivity, started with REQ_SHOULD_STAY, is passed to the shared
		// handler along with this activity.
		OnActivityResultStayOrFinishHandler.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.unregisterDataChangedListener(this);
	}

	@Override
	public void onDataChanged() {
		if (!person.hasTopMatches()) {
			findViewById(R.id.noItemsText).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.noItemsText).setVisibility(View.GONE);
		}
		jobAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, JobDetailActivity.class);
		// Sets Model's current gig before starting the detail screen; the position indexes the
		// person's top matches.
		model.setCurrentGig(person.getTopMatches().get(position).getGig());
		startActivityForResult(i, VellenixConstants.REQ_SHOULD_STAY);
	}

	@Override
	public void onHttpResponseReceived(Object responseObject, int error, String errorMessage, int code) {
		// Success is only logged; any error shows the server's message.
		if (error == JsonToServerTask.NO_ERROR) {
			if (code == CODE_DELETE_MATCH) {
				Log.i("info", "Succesfully delete match online");
			}
		} else {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
