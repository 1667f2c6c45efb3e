/*
 * Holds the app's shared in-memory data in one lazily created instance: people, gigs,
 * recommendations, companies, the current selections and the account data. Methods that change a
 * list, a recommendation or the confirmation call each registered OnDataChangedListener
 * synchronously, in registration order, before returning. Getters hand out the live lists, so
 * edits made through them skip that notification. dispose drops the instance, so the next
 * getInstance starts from empty lists.
 */
package com.vellenix.android.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.vellenix.android.App;
import com.vellenix.android.data.Company;
import com.vellenix.android.data.Confirmation;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.data.UserAccountData;
import com.vellenix.android.interfaces.OnDataChangedListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class Model {
	/**
	 * Created on the first getInstance call and set back to null by dispose.
	 */
	private static Model instance;
	private boolean hasTopMatches = false;
	private boolean hasReferrals = false;
	private boolean loggedIn;
	
	private ArrayList<Person> persons;
	private ArrayList<Recommendation> pendingRecommendations;
	private ArrayList<Recommendation> placedRecommendations;
	private ArrayList<Gig> gigsOverview;
	private ArrayList<Gig> gigsTopMatches;
	private ArrayList<Company> companies;
	/**
	 * register, unregister and notify check this for null because dispose sets it to null on this
	 * object.
	 */
	private ArrayList<OnDataChangedListener> dataChangedListeners;
	private ArrayList<Person> searchPersons;
	
	private Person currentPerson;
	private Gig currentGig;
	private Recommendation currentRecommendation;	
	private UserAccountData userAccountData;
	private Confirmation confirmation;
	
	
	private Model() {		
		persons = new ArrayList<Person>();
		pendingRecommendations = new ArrayList<Recommendation>();
		placedRecommendations = new ArrayList<Recommendation>();
		gigsOverview = new ArrayList<Gig>();
		gigsTopMatches = new ArrayList<Gig>();
		companies = new ArrayList<Company>();
		dataChangedListeners = new ArrayList<OnDataChangedListener>();
		searchPersons = new ArrayList<Person>();
	}
	
	public static Model getInstance() {
		if (instance == null) {
			instance = new Model();
		}
		return instance;
	}
	
	/**
	 * Resets the flags and drops most lists and the cached account data, then clears the
	 * singleton. A later getInstance builds a new Model, while code still holding this object
	 * finds that the listener methods do nothing.
	 */
	public void dispose() {
		hasTopMatches = false;
		hasReferrals = false;
		pendingRecommendations = null;
		placedRecommendations = null;
		userAccountData = null;
		gigsTopMatches = null;
		gigsOverview = null;
		companies = null;
		dataChangedListeners = null;
		searchPersons = null;
		
		instance = null;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean hasTopMatches() {
		return hasTopMatches;
	}
	
	public void setHasTopMatches(boolean hasTopMatches) {
		this.hasTopMatches = hasTopMatches;
	}
	
	public boolean hasReferrals() {
		return hasReferrals;
	}
	
	public void setHasReferrals(boolean hasReferrals) {
		this.hasReferrals = hasReferrals;
	}
	
	public void registerDataChangedListener(OnDataChangedListener l) {
		if (dataChangedListeners != null) {
			dataChangedListeners.add(l);
		}
	}
	
	public void unregisterDataChangedListener(OnDataChangedListener l) {
		if (dataChangedListeners != null) {
			dataChangedListeners.remove(l);
		}
	}
	
	public void notifyAllDataChangedListener() {
		if (dataChangedListeners != null) {
			// Iterates by index and reads size on each pass, so a listener added during
			// notification is also called in the same round.
			for (int i = 0; i < dataChangedListeners.size(); i++) {
				dataChangedListeners.get(i).onDataChanged();
			}
		}		
	}
	
	public void addGigOverview(Gig g) {
		gigsOverview.add(g);
		notifyAllDataChangedListener();
	}
	
	public void addGigTopMatches(Gig g) {
		gigsTopMatches.add(g);
		notifyAllDataChangedListener();
	}
	
	public void addGigsTopMatches(ArrayList<Gig> gigs) {
		gigsTopMatches.addAll(gigs);
		notifyAllDataChangedListener();
	}
	
	public void clearGigsOverview() {
		gigsOverview.clear();
		notifyAllDataChangedListener();
	}
	
	public void clearGigsTopMatches() {
		gigsTopMatches.clear();
		notifyAllDataChangedListener();
	}
	
	public void clearPersons() {
		persons.clear();
		notifyAllDataChangedListener();
	}
	
	/**
	 * Sorting after each addition keeps persons in Person's natural order for every reader.
	 */
	public void addPersons(ArrayList<Person> persons) {
		this.persons.addAll(persons);
		Collections.sort(this.persons);
		notifyAllDataChangedListener();
	}
	
	public ArrayList<Gig> getGigsOverview() {
		return gigsOverview;
	}
	
	public void addPerson(Person p) {
		persons.add(p);
		Collections.sort(persons);
		notifyAllDataChangedListener();
	}
	
	public void sortPersons() {
		Collections.sort(persons);
		notifyAllDataChangedListener();
	}
	
	public void submitRecommendations() {
		// Each submission replaces any earlier confirmation with one wrapping the current
		// recommendation, which may be null.
		confirmation = new Confirmation();
		confirmation.setRecommendation(currentRecommendation);
		notifyAllDataChangedListener();
	}
	
	public Confirmation getConfirmation() {
		return confirmation;
	}
	
	public void setConfirmation(Confirmation confirmation) {
		this.confirmation = confirmation;
	}
	
	/**
	 * A linear scan returns the first person with this id, or null when none matches; the gig and
	 * company lookups below work the same way.
	 */
	public Person getPersonForId(long id) {
		for (int i = 0; i < persons.size(); i++) {
			if (persons.get(i).getId() == id){
				return persons.get(i);
			}
		}
		return null;
	}
	
	public Gig getTopMatchesGigForId(long id) {
		for (int i = 0; i < gigsTopMatches.size(); i++) {
			if (gigsTopMatches.get(i).getId() == id){
				return gigsTopMatches.get(i);
			}
		}
		return null;
	}
	
	public Company getCompanyForId(long id) {
		for (int i = 0; i < companies.size(); i++) {
			if (companies.get(i).getId() == id){
				return companies.get(i);
			}
		}
		return null;
	}
	
	public Person getCurrentPerson() {
		return currentPerson;
	}
	
	public void setCurrentPerson(Person currentPerson) {
		this.currentPerson = currentPerson;
	}
	
	public Gig getCurrentGig() {
		return currentGig;
	}
	
	public void setCurrentGig(Gig currentGig) {
		this.currentGig = currentGig;
	}
	
	public Recommendation getCurrentRecommendation() {
		return currentRecommendation;
	}
	
	public void setCurrentRecommendation(Recommendation currentRecommendation) {
		this.currentRecommendation = currentRecommendation;
	}
	
	public ArrayList<Person> getPersons() {
		return persons;
	}
	
	/**
	 * The person's matches change here, so the list is sorted again before listeners are told.
	 */
	public void deleteMatch(Person person, Gig gig) {
		person.removeTopMatch(gig);
		Collections.sort(persons);
		notifyAllDataChangedListener();
	}
	
	public void deleteMatch(Person person, Match match) {
		person.removeTopMatch(match);
		Collections.sort(persons);
		notifyAllDataChangedListener();
	}
	
	public void clearRecommendation() {
		currentRecommendation = null;
		notifyAllDataChangedListener();
	}
	
	public UserAccountData getUserAccountData() {
		// Lazily restored from the JSON saved under LAST_USER_ACCOUNT_DATA. If building it throws,
		// the error is logged and null is returned, and the next call tries again.
		if (userAccountData == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
			String s = sp.getString("LAST_USER_ACCOUNT_DATA", null);
			try {
				userAccountData = new UserAccountData(new JSONObject(s));
				Log.i("Info", "Created account data from SharedPreferences");
			}
			catch (Exception e) {
				Log.e("Error", e.toString());
			}
		}
		return userAccountData;
	}
	
	public void setUserAccountData(UserAccountData userAccountData) {
		this.userAccountData = userAccountData;
		// Writes the full JSON synchronously with commit, so getUserAccountData can rebuild the
		// data after dispose clears the cache.
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString("LAST_USER_ACCOUNT_DATA", userAccountData.getFullJsonObject().toString()).commit();
	}
	
	public void addPlacedOrPendingRecommendation(Recommendation r) {
		// Only PLACED goes to the placed list; every other status counts as pending.
		if (r.getStatus() == Recommendation.PLACED) {
			placedRecommendations.add(r);
		}
		else {
			pendingRecommendations.add(r);
		}
		notifyAllDataChangedListener();
	}
	
	public ArrayList<Recommendation> getPendingRecommendations() {
		return pendingRecommendations;
	}

	public ArrayList<Recommendation> getPlacedRecommendations() {
		return placedRecommendations;
	}
	
	/**
	 * Refills one shared list and returns it, so an earlier result changes on the next call. A
	 * null query copies all persons. Otherwise the test is a case-insensitive substring match on
	 * the full name, so "AN" matches any name containing "an".
	 */
	public ArrayList<Person> applyQueryToSearchPersons(String query) {
		searchPersons.clear();
		for (int i = 0; i < persons.size(); i++) {
			if (query == null) {
				searchPersons.add(persons.get(i));
			}
			else if (persons.get(i).getFullName().toLowerCase().contains(query.toLowerCase())) {
				searchPersons.add(persons.get(i));
			}
		}
		return searchPersons;
	}
}
