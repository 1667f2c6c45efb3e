package com.mobileapptracker;

import android.app.Activity;

/**
 * Stand-in for the ad attribution tracker, which no registry serves: it accepts what the app tells
 * it and reports nothing anywhere.
 */
public class MobileAppTracker {
	private static MobileAppTracker instance;

	public static synchronized MobileAppTracker getInstance() {
		if (instance == null) {
			instance = new MobileAppTracker();
		}
		return instance;
	}

	public void setGoogleAdvertisingId(String advertisingId, boolean limitAdTracking) {
	}

	public void setAndroidId(String androidId) {
	}

	public void setUserId(String userId) {
	}

	public void setReferralSources(Activity activity) {
	}

	public void measureSession() {
	}

	public void measureAction(String event) {
	}
}
