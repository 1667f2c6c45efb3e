/*
 * Represents a friend parsed from server JSON, with a name, job title, company, social network and
 * a list of matching gigs kept sorted best first. Photos load lazily through ImageFetcher, and a
 * finished download notifies every Model listener. compareTo ranks people with matches above those
 * without, using their top match and then their match count, and falls back to surname order.
 */
package com.vellenix.android.data;

import android.graphics.drawable.Drawable;

import com.vellenix.android.App;
import com.vellenix.android.R;
import com.vellenix.android.interfaces.OnPictureDownloadFinished;
import com.vellenix.android.model.Model;
import com.vellenix.android.util.ImageFetcher;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class Person implements Comparable<Person>, OnPictureDownloadFinished {

	private JobTitle jobTitle;
	private String companyName;
	private long id;
	private String name;
	private String surName;
	private Drawable image;
	private String imageUrl;
	private boolean showPercentage = true;
	private boolean tryingToFetchPhoto = false;
	/**
	 * Becomes false only when the JSON constructor gets null or an empty object, and isInitialized
	 * reports it.
	 */
	private boolean initialized = true;

	public static final int SOCIAL_INVALID = -1;

	public static final int SOCIAL_LINKEDIN = 1;

	public static final int SOCIAL_FACEBOOK = 2;

	public static final String ID = "id";

	public static final String NAME = "first_name";

	public static final String SURNAME = "last_name";

	public static final String IMAGE = "picture_url";

	public static final String SOCIAL = "social";

	public static final String CURRENT_JOB_TITLE = "title_name";

	public static final String CURRENT_COMPANY = "company_name";

	public static final String TOP_MATCHES = "matches";

	private int socialNetwork;

	private ArrayList<Match> topMatches = new ArrayList<Match>();

	public Person(JSONObject friend) {
		this();
		if (friend != null && friend.length() > 0) {
			setId(friend.optLong(ID));
			setName(friend.optString(NAME));
			setSurName(friend.optString(SURNAME));
			setImageUrl(friend.optString(IMAGE));
			// A missing social key gives 0, which, like SOCIAL_INVALID, shows the LinkedIn icon in
			// getDrawableIdForSocialNetwork.
			socialNetwork = friend.optInt(SOCIAL);
			setJobTitle(friend.optString(CURRENT_JOB_TITLE));
			setCompanyName(friend.optString(CURRENT_COMPANY));
		} else
			initialized = false;
	}

	private Person() {

	}

	public Person(String name, String surName) {
		this();
		this.name = name;
		this.surName = surName;
	}

	/**
	 * Sorting after each add keeps the list in Match order, highest percentage first, so
	 * getTopMatch can read index 0.
	 */
	public void addTopMatches(ArrayList<Match> matches) {
		topMatches.addAll(matches);
		Collections.sort(topMatches);
	}

	public void addTopMatch(Match match) {
		topMatches.add(match);
		Collections.sort(topMatches);
	}

	/**
	 * Matches are found by reference to the Gig object, not by gig id, so a different Gig instance
	 * with the same id is not found; getMatchForGig works the same way.
	 */
	public void removeTopMatch(Gig gig) {
		for (int i = 0; i < topMatches.size(); i++) {
			if (topMatches.get(i).getGig() == gig)
				topMatches.remove(i);
		}
	}

	public void removeTopMatch(Match m) {
		topMatches.remove(m);
	}

	public Match getMatchForGig(Gig gig) {
		for (int i = 0; i < topMatches.size(); i++) {
			if (topMatches.get(i).getGig() == gig)
				return topMatches.get(i);
		}
		return null;
	}

	public int getSocialNetwork() {
		return socialNetwork;
	}

	public Match getTopMatch() {
		return hasTopMatches() ? topMatches.get(0) : null;
	}

	/**
	 * Returns the live list, so items added through it skip the sort that the add methods keep.
	 */
	public ArrayList<Match> getTopMatches() {
		return topMatches;
	}

	public String getFullName() {
		return this.name + " " + this.surName;
	}

	public String getName() {
		return name;
	}

	public String getSurName() {
		return surName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSurName(String surName) {
		this.surName = surName;
	}

	public Drawable getImage() {
		if (image == null) {
			tryToFetchPhoto();
		}

		return image;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int compareTo(Person another) {

		int result;

		// Someone whose top match is 85 sorts before someone whose top is 70; two people both
		// topping at 85 are ordered by match count, more first; people with no matches on either
		// side are ordered alphabetically by surname.
		if (hasTopMatches() && !another.hasTopMatches())
			result = -1;
		else if (hasTopMatches() && another.hasTopMatches()) {
			result = getTopMatch().compareTo(another.getTopMatch());
			if (result == 0) {
				result = topMatches.size() > another.topMatches.size() ? -1
						: topMatches.size() == another.topMatches.size() ? 0
								: 1;
			}
		} else if (!hasTopMatches() && another.hasTopMatches())
			result = 1;
		else
			result = this.getSurName().compareTo(another.getSurName());

		return result;
	}

	public int getDrawableIdForSocialNetwork() {
		return socialNetwork == SOCIAL_FACEBOOK ? R.drawable.facebook
				: R.drawable.linkedin;
	}

	public void setJobTitle(String name) {
		// A blank name clears the title so getJobTitleString shows the no_title text; otherwise
		// the JobTitle gets id -1 because only its name is known.
		if (name == null || name.equals("")) {
			jobTitle = null;
		} else
			jobTitle = new JobTitle(name, -1);
	}

	public void setJobTitle(JobTitle jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getJobTitleString() {
		return jobTitle != null ? jobTitle.getTitle() : App.getContext()
				.getString(R.string.no_title);
	}

	public JobTitle getJobTitle() {
		return jobTitle;
	}

	public void setCompanyName(String company) {
		this.companyName = company;
	}

	public String getCompanyName() {
		return companyName;
	}

	public boolean hasTopMatches() {
		return topMatches.size() > 0;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	public boolean isShowPercentage() {
		return showPercentage;
	}

	public void tryToFetchPhoto() {
		// The flag is never cleared here, so at most one download is started per person; the
		// picture URL is used as given, whereas Gig prefixes its path with LIVE_NETWORK_PREFIX.
		if (!tryingToFetchPhoto) {
			ImageFetcher ift = new ImageFetcher(this);
			ift.execute(getImageUrl());
			tryingToFetchPhoto = true;
		}
	}

	@Override
	public void onPictureDownloadFinished(Drawable d) {
		setImage(d);
		// Notifies all Model listeners, as there is no per-person listener.
		Model.getInstance().notifyAllDataChangedListener();
	}

}
