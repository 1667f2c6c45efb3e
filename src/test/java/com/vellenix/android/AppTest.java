package com.vellenix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Person;
import com.vellenix.android.json.TopMatchesJsonParser;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.SynchronServerTask;
import com.vellenix.backend.BackendServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Each test gets a fresh backend stand-in on the address the app is pointed at, and an empty Model.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	protected BackendServer backend;

	@Before
	public void startBackend() throws IOException {
		backend = new BackendServer(URI.create(VellenixConstants.NETWORK_PREFIX).getPort());
		Model.getInstance().dispose();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("Timed out");
	}

	/** Signs in on the stand-in's sign-in page and returns the redirect that ends it. */
	protected static String signInRedirect() throws IOException {
		String page = new Scanner(new URL(VellenixConstants.WEB_REGISTER).openStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		link.find();
		HttpURLConnection c = (HttpURLConnection) URI.create(VellenixConstants.WEB_REGISTER).resolve(link.group(1)).toURL()
				.openConnection();
		c.setInstanceFollowRedirects(false);
		return c.getHeaderField("Location");
	}

	/** The state a finished login leaves: the token stored and the Model logged in. */
	protected static String logIn() throws IOException {
		String redirect = signInRedirect();
		String token = redirect.substring(redirect.indexOf('#') + 1);
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString("token", token).commit();
		Model.getInstance().setLoggedIn(true);
		return token;
	}

	/** What the app gets from the stand-in at this endpoint, with the stored token. */
	protected static Object get(String url) {
		SynchronServerTask task = new SynchronServerTask(url);
		return task.checkJsonObject(task.doHttpGet());
	}

	/** Logs in, and puts the friends and their matches in the Model as the people tab leaves them. */
	protected static ArrayList<Person> loadFriends() throws IOException {
		logIn();
		JSONObject friends = (JSONObject) get(VellenixConstants.NETWORK_ALL_FRIENDS);
		TopMatchesJsonParser parser = new TopMatchesJsonParser(friends, null);
		parser.parseTopMatches(friends);
		Model.getInstance().addGigsTopMatches(parser.getGigs());
		Model.getInstance().addPersons(parser.getPersons());
		return Model.getInstance().getPersons();
	}

	/** The gig with this id, as the gig list builds it. */
	protected static Gig gig(long id) {
		JSONArray gigs = (JSONArray) get(VellenixConstants.NETWORK_ALL_GIGS);
		for (int i = 0; i < gigs.length(); i++) {
			JSONObject json = gigs.optJSONObject(i);
			if (json.optLong("id") == id) {
				return new Gig(json);
			}
		}
		throw new AssertionError("No gig " + id);
	}
}
