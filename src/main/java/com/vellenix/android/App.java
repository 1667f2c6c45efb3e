/*
 * onCreate copies the application context into a static field, so getContext returns null until
 * the application has been created. getTracker builds a tracker only on the first request for a
 * name and keeps it in the map for later calls.
 */
package com.vellenix.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the application context for code without one of its own, and one analytics tracker per
 * name.
 */
public class App extends Application {

	public enum TrackerName {
		GLOBAL_TRACKER
	}

	private static Context context;

	private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			// Every name gets its tracker from the same global_tracker configuration. Because the
			// method is synchronized, two threads cannot each create a tracker for the same name.
			trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker));
		}
		return trackers.get(trackerId);
	}
}
