/*
 * Links a Person to a Match with the e-mail, note, status, short URL and status history of one
 * recommendation. It is either made locally from a person and match or rebuilt from a server item,
 * and it serialises itself two ways: getJsonObject for sending the recommendation with contact
 * details, getJsonForLinkCreation for just the gig and connection ids. Two recommendations are
 * equal when they hold the same Person object and the same Gig object.
 */
package com.vellenix.android.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommendation {

	private Person person;
	private Match match;
	private String email;
	private String note;

	private ArrayList<RecommendationState> history = new ArrayList<RecommendationState>();
	private int status = NO_STATUS;
	private long id = -1;

	public static final String EMAIL = "email";
	public static final String GIG_ID = "gig_id";
	public static final String FRIEND_ID = "friend_id";
	public static final String DATES = "dates";
	public static final String STATUS = "status_code";
	public static final String ID = "id";
	public static final String MESSAGE = "message";
	public static final String SHORT_URL = "short_url";
	public static final String CONNECTION_ID = "connection_id";
	public static final int NO_STATUS = -1;
	public static final int LINK_GENERATED = 1;
	public static final int APPROVED = 2;
	public static final int CONTACTED = 3;
	public static final int INTERVIEW = 4;
	public static final int PLACED = 5;
	public static final int DECLINED = 6;

	private String shortUrl;

	public Recommendation(Person person, Match match) {
		this();
		this.person = person;
		this.match = match;
	}

	private Recommendation() {
	}

	public Recommendation(Person person, Match match, JSONObject recItem) {
		this(person, match);
		id = recItem.optLong(ID);
		email = recItem.optString(EMAIL);
		note = recItem.optString(MESSAGE);
		// optInt gives 0 for a missing status_code, not NO_STATUS, so only the local constructor
		// leaves status at -1.
		status = recItem.optInt(STATUS);
		shortUrl = recItem.optString(SHORT_URL);
		JSONArray dates = recItem.optJSONArray(DATES);
		// Dates are appended in the server's order; getMostRecentRecommendationState reads index 0
		// and throws IndexOutOfBoundsException when the history is empty.
		if (dates != null) {
			for (int i = 0; i < dates.length(); i++) {
				RecommendationState item = new RecommendationState(
						dates.optJSONObject(i));
				history.add(item);
			}
		}

	}

	public Gig getGig() {
		return match.getGig();
	}

	public Match getMatch() {
		return match;
	}

	public Person getPerson() {
		return person;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public void addRecommendationState(RecommendationState recommendationState) {
		history.add(recommendationState);
	}

	public ArrayList<RecommendationState> getHistory() {
		return history;
	}

	public RecommendationState getMostRecentRecommendationState() {
		// History should be ordered with most recent first in the ArrayList
		return history.get(0);
	}

	public JSONObject getJsonObject() {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put(CONNECTION_ID, person.getId());
			result.put(GIG_ID, match.getGig().getId());
			// Android's JSONObject removes the key when put is given null, so an unset email or
			// note is left out of the payload.
			result.put(EMAIL, email);
			result.put(MESSAGE, note);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public JSONObject getJsonForLinkCreation() {
		// Unlike getJsonObject, this returns the object even after a JSONException, holding
		// whatever was put before it.
		JSONObject result = new JSONObject();
		try {
			result.put(GIG_ID, match.getGig().getId());
			result.put(CONNECTION_ID, person.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Recommendation) {
			Recommendation rec = (Recommendation) obj;
			// Compared by reference, so copies of a person or gig built from separate JSON do not
			// count as equal.
			return (this.person == rec.person && this.match.getGig() == rec.match
					.getGig());
		}
		return false;
	}

}
