package com.vellenix.android.constants;

public class VellenixConstants {

	/**
	 * Base for every API endpoint below. Images use LIVE_NETWORK_PREFIX instead, so changing one
	 * does not move the other. The system property vellenix.network.prefix overrides it.
	 */
	public static final String NETWORK_PREFIX = System.getProperty("vellenix.network.prefix",
			"https://service.example");

	public static final String NETWORK_ACCOUNT_CURRENT = NETWORK_PREFIX
			+ "/api/user/current";

	public static final String NETWORK_LOGOUT = NETWORK_PREFIX
			+ "/api/auth/logout";

	/**
	 * This endpoint already carries a query string, so any extra parameter must be joined with
	 * "&".
	 */
	public static final String NETWORK_ALL_FRIENDS = NETWORK_PREFIX
			+ "/api/friends/all?descriptions=false";

	public static final String NETWORK_ALL_GIGS = NETWORK_PREFIX
			+ "/api/gigs/all";

	public static final String NETWORK_POST_GCM_DEVICE_TOKEN = NETWORK_PREFIX
			+ "/api/account/add_device_token";

	public static final String NETWORK_MATCH_FRIEND = NETWORK_PREFIX
			+ "/api/friends/match";

	public static final String NETWORK_CREATE_LINK = NETWORK_PREFIX
			+ "/api/friends/create_referral_link/";

	/**
	 * Callers append the search text right after "query=", so that text has to be URL-encoded
	 * first.
	 */
	public static final String NETWORK_SEARCH_TITLE = NETWORK_PREFIX
			+ "/api/titles/search?query=";

	public static final String NETWORK_DELETE_MATCH = NETWORK_PREFIX
			+ "/api/friends/delete_match";

	public static final String NETWORK_SEARCH_JOB = NETWORK_PREFIX
			+ "/api/gigs/search";

	public static final String NETWORK_GIG_DESCRIPTION = NETWORK_PREFIX
			+ "/api/gigs/description";

	public static final String NETWORK_WEBVIEW_CONNECT_LINKEDIN = NETWORK_PREFIX
			+ "/api/account/connect/android/linkedin";

	public static final String NETWORK_WEBVIEW_CONNECT_FACEBOOK = NETWORK_PREFIX
			+ "/api/account/connect/android/facebook";

	public static final String NETWORK_UPDATE_ACCOUNT = NETWORK_PREFIX
			+ "/api/account/update";

	public static final String NETWORK_MY_REFERRALS = NETWORK_PREFIX
			+ "/api/referrals/all";

	public static final String WEB_REGISTER = NETWORK_PREFIX
			+ "/account/register/user/android";

	/**
	 * Stored preference key. Renaming it leaves values saved under the old name unread.
	 */
	public static final String PREFS_TOKEN = "token";

	// NETWORK CALLBACK CODES
	public static final int REQ_SHOULD_STAY = 1;

	/**
	 * Equal in value to REQ_SHOULD_STAY, so a result code and a request callback code cannot be
	 * told apart by value alone.
	 */
	public static final int RESULT_FINISH = 1;
	public static final int RESULT_STAY = 2;

	// INTENT EXTRA CONSTANTS
	public static final String EXTRA_MULTIPLE_PERSONS = "multiple";

	public static final String PREFS_TUTORIAL = "tutorial";

	/**
	 * Gig adds "/" and its relative logo path to this to build the image download URL. The system
	 * property vellenix.live.network.prefix overrides it.
	 */
	public static final String LIVE_NETWORK_PREFIX = System.getProperty(
			"vellenix.live.network.prefix", "https://service.example");


}
