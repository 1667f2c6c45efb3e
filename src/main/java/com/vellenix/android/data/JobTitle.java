/*
 * Represents a searchable job title built from a search result's name, sector and id, or directly
 * from a name and id, which leaves sector null. getJsonObjectForPersonId pairs the title id with a
 * user id under user_id and title_id, and returns null if the JSON cannot be built.
 */
package com.vellenix.android.data;

import com.vellenix.android.interfaces.SearchableTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class JobTitle implements SearchableTitle {

	private String title;
	private long id;
	private String sector;

	public JobTitle(JSONObject json) {

		this.title = json.optString("name");
		this.sector = json.optString("sector");
		this.id = json.optLong("id");

	}

	public JobTitle(String title, long id) {
		this.title = title;
		this.id = id;
	}

	public JSONObject getJsonObjectForPersonId(long personId) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("user_id", personId);
			result.put("title_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getSector() {
		return sector;
	}

	@Override
	public String toString() {

		return title;
	}

}
