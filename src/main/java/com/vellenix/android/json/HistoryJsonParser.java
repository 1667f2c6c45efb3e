/*
 * Parses a referral history reply in the background into Recommendation objects. doInBackground
 * first builds a gig list from "gigs", reusing the model's top match gig for a known id. It then
 * builds one Recommendation per "referrals" entry. Each pairs a person, taken from the model or
 * built from the "connection" object, with a Match for the gig whose id equals gig_id.
 * onPostExecute runs on the main thread; it adds every recommendation to the model in order and
 * then sets hasReferrals.
 */
package com.vellenix.android.json;

import android.os.AsyncTask;

import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryJsonParser extends AsyncTask<Void, Void, Void>
{

	private JSONObject jsonObject;
	public static final String GIGS = "gigs";
	public static final String REFERRALS = "referrals";
	/**
	 * Filled in the background and handed to the model only in onPostExecute, so model writes
	 * happen on the main thread.
	 */
	private ArrayList<Recommendation> recommendations;
	private Model model;
	

	public HistoryJsonParser(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
		recommendations = new ArrayList<Recommendation>();
		model = Model.getInstance();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		parseReferrals(jsonObject);
		return null;

	}

	public void parseReferrals(JSONObject jsonObject)
	{
		// First we parse all Gigs, reusing already known top match gigs
		JSONArray gigsJsonArray = jsonObject.optJSONArray(GIGS);
		ArrayList<Gig> gigs = new ArrayList<Gig>();
		for (int i = 0; i < gigsJsonArray.length(); i++)
		{
			JSONObject gigJsonObject = gigsJsonArray.optJSONObject(i);
			// Example: an entry with no id gives -1. It is kept only if the model has a top match
			// gig for that id.
			long id = gigJsonObject.optLong("id", -1);
			Gig gig = model.getTopMatchesGigForId(id);
			if (gig == null && id != -1)
			 {
				gig = new Gig(gigJsonObject);
			}
			// A gig without an id that is no top match is left out, so the search below meets no
			// null.
			if (gig != null)
			{
				gigs.add(gig);
			}

		}
		// then the referrals, each linked to its person and gig
		JSONArray referralsJsonArray = jsonObject.optJSONArray(REFERRALS);
		for (int i = 0; i < referralsJsonArray.length(); i++)
		{
			JSONObject referralJsonObject = referralsJsonArray.optJSONObject(i);
			JSONObject personJsonObject = referralJsonObject.optJSONObject("connection");
			long id = personJsonObject.optLong("id");
			// The model's person with this id is used first; a Person is built from the JSON only
			// when none is found.
			Person person = model.getPersonForId(id);
			if (person == null && id != -1) {
			person = new Person(personJsonObject);
			}
			// optLong returns 0 when gig_id is absent.
			long gigId = referralJsonObject.optLong("gig_id");
			Gig gig = null;
			// find the gig this referral belongs to
			for (int j = 0; j < gigs.size(); j++)
			{
				if (gigs.get(j).getId() == gigId)
				{
					gig = gigs.get(j);
					break;
				}
			}
			// If no parsed gig has this id, gig stays null and the Match is built with null.
			Recommendation recommendation = new Recommendation(person, new Match(gig), referralJsonObject);
			recommendations.add(recommendation);
		}
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		for (int i = 0; i < recommendations.size(); i++)
		{
			model.addPlacedOrPendingRecommendation(recommendations.get(i));
		}
		// Set only after every recommendation has been added.
		model.setHasReferrals(true);
	}

}
