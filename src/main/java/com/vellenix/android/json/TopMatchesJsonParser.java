/*
 * Parses a top matches reply in the background into a list of gigs and a list of persons. Gigs
 * from "gigs" are built first. Each person from "connections" then gets one Match per "matches"
 * entry, pointing at the parsed gig with that gig_id and carrying its score and percentage.
 * onPostExecute tells the listener on the main thread. The listener then reads the results through
 * getGigs and getPersons.
 */
package com.vellenix.android.json;

import android.os.AsyncTask;

import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.interfaces.OnParseFinishedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMatchesJsonParser extends AsyncTask<Void, Void, Void>
{

	private JSONObject jsonObject;
	public static final String GIGS = "gigs";
	public static final String FRIENDS = "connections";
	/**
	 * Filled during parsing; the getters return these lists themselves, so callers should read
	 * them after onParseFinished.
	 */
	private ArrayList<Gig> gigs;
	private ArrayList<Person> persons;
	private OnParseFinishedListener listener;

	public TopMatchesJsonParser(JSONObject jsonObject,OnParseFinishedListener listener)
	{
		this.jsonObject = jsonObject;
		this.listener = listener;
		persons = new ArrayList<Person>();
		gigs = new ArrayList<Gig>();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		parseTopMatches(jsonObject);
		return null;

	}

	public void parseTopMatches(JSONObject jsonObject)
	{
		// First we parse all Gigs, so the matches can refer to them by id
		JSONArray gigsJsonArray = jsonObject.optJSONArray(GIGS);
		for (int i = 0; i < gigsJsonArray.length(); i++)
		{
			JSONObject gigJsonObject = gigsJsonArray.optJSONObject(i);
			// Every gig is built new from its JSON; nothing is looked up in the model here.
			Gig gig =  new Gig(gigJsonObject);
			gigs.add(gig);

		}

		// lets parse the Friends
		JSONArray friendsJsonArray = jsonObject.optJSONArray(FRIENDS);
		for (int i = 0; i < friendsJsonArray.length(); i++)
		{
			JSONObject personJsonObject = friendsJsonArray.optJSONObject(i);
			Person person = new Person(personJsonObject);
			JSONArray topMatchesJsonArray = personJsonObject.optJSONArray("matches");
			for (int j = 0; j < topMatchesJsonArray.length(); j++)
			{
				JSONObject gigJsonObject = topMatchesJsonArray.optJSONObject(j);
				Gig gig = getGigForId(gigJsonObject.optLong("gig_id"));
				// optInt gives 0 when score or percentage is missing.
				int score = gigJsonObject.optInt("score");
				int percentage = gigJsonObject.optInt("percentage");
				Match match = new Match(gig,score,percentage);
				person.addTopMatch(match);
			}
			persons.add(person);
		}

	}

	/**
	 * Linear search that returns the first gig with an equal id. It returns null when none
	 * matches, so the Match then holds null.
	 */
	private Gig getGigForId(long id)
	{
		for (int i=0;i<gigs.size();i++)
	{
			if (gigs.get(i).getId() == id)
			{
				return gigs.get(i);
			}
		}
		return null;
	}

	public ArrayList<Gig> getGigs()
	{
		return gigs;
	}

	public ArrayList<Person> getPersons()
	{
		return persons;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// Runs after doInBackground has returned, so the lists are complete when the listener
		// reads them.
		listener.onParseFinished();
	}
	
}
