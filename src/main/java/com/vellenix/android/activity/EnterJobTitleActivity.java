/*
 * Lets the user pick a job title for the person currently selected in the Model. A SearchFragment
 * offers the titles and calls onJobTitleClicked, which stores the title on the person and sends a
 * match request. The response rebuilds the person's top matches from the returned gigs and
 * re-sorts the Model's persons. In every case the screen then opens SelectJobActivity and closes
 * itself.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.JobTitle;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.fragments.SearchFragment;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterJobTitleActivity extends Activity implements
		OnHttpResponseReceivedListener {
	private static final int CODE_MATCH = 1;

	private TextView name, details;
	private View progressbar;
	private ImageView face;
	private SearchFragment currentFragment;

	private Person person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_job_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		person = Model.getInstance().getCurrentPerson();
		init();

		// On recreation the fragment manager restores the fragment itself, so a new one is added
		// only on a fresh start; otherwise currentFragment stays null.
		if (findViewById(R.id.fragment_container) != null) {

			if (savedInstanceState != null) {
				return;
			}
			currentFragment = SearchFragment.newInstance();
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container, currentFragment).commit();
		}
	}

	private void init() {
		progressbar = findViewById(R.id.progressbar);
		name = (TextView) findViewById(R.id.name);
		details = (TextView) findViewById(R.id.details);
		face = (ImageView) findViewById(R.id.face);
		name.setText(person.getFullName());
		if (person.getImage() != null) {
			face.setImageDrawable(person.getImage());
			((ImageView) findViewById(R.id.socialNetwork))
					.setImageResource(person.getDrawableIdForSocialNetwork());
		}
		details.setText(getString(R.string.what_title, person.getName()));
	}

	public void onJobTitleClicked(JobTitle jt) {
		// The title stays on the person even if the request later fails.
		person.setJobTitle(jt);
		JsonToServerTask serverTask = new JsonToServerTask(
				VellenixConstants.NETWORK_MATCH_FRIEND,
				this, CODE_MATCH);

		JSONObject jsonObject = jt.getJsonObjectForPersonId(person.getId());

		serverTask.execute(jsonObject);
		progressbar.setVisibility(View.VISIBLE);
	}

	public Person getPerson() {
		return person;
	}

	@Override
	public void onBackPressed() {
		// Back behaves like up and simply finishes.
		onNavigateUp();
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}

	@Override
	public void onHttpResponseReceived(Object responseObject, int error,
			String errorMessage, int code) {
		if (error == JsonToServerTask.NO_ERROR && code == CODE_MATCH) {
			// Old matches are dropped only on success; after an error the person keeps the
			// previous list.
			person.getTopMatches().clear();
			JSONArray matchesArray = (JSONArray) responseObject;

			for (int i = 0; i < matchesArray.length(); i++) {
				JSONObject matchJsonObject = matchesArray.optJSONObject(i);
				JSONObject gigJsonObject = matchJsonObject
						.optJSONObject("gig");
				// Gigs are shared by id across persons. With two matches for gig id 7, the first
				// creates and registers the Gig and the second reuses it.
				Gig gig = Model.getInstance().getTopMatchesGigForId(
						gigJsonObject.optLong("id"));
				if (gig == null) {
					gig = new Gig(gigJsonObject);
					Model.getInstance().addGigTopMatches(gig);
				}
				person.addTopMatch(new Match(gig, matchJsonObject
						.optInt("score"), matchJsonObject
						.optInt("percentage")));
			}
			Model.getInstance().sortPersons();
		}

		// This runs for errors too, so a failed request still moves on to job selection.
		person.setShowPercentage(false);
		Intent i = new Intent(EnterJobTitleActivity.this,
				SelectJobActivity.class);
		startActivity(i);
		finish();
		progressbar.setVisibility(View.GONE);
	}

}
