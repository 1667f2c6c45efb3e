package com.vellenix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, for local runs and tests. It serves the JSON API, the sign-in
 * and connect pages and the images from seed data that each instance keeps in memory.
 */
public class BackendServer implements HttpHandler {

	private static final String CONNECT = "/api/account/connect/android/";
	private static final String REGISTER = "/account/register/user/android";

	private static class Gig {
		long id;
		String role, recruiter, location, start, sector, description, skills;
		int bounty, salary;
	}

	private static class Title {
		long id;
		String name, sector;
	}

	private static class Match {
		long gigId;
		int percentage;
	}

	private static class Friend {
		long id;
		String firstName, lastName, company, title = "";
		int social;
		List<Match> matches = new ArrayList<Match>();
	}

	private static class Referral {
		long id, gigId, connectionId;
		String email = "", message = "";
		/** Steps reached, oldest first: {date, status}. */
		List<Object[]> steps = new ArrayList<Object[]>();
	}

	private static class ApiError extends Exception {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final int port;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, Gig> gigs = new LinkedHashMap<Long, Gig>();
	private final Map<Long, Title> titles = new LinkedHashMap<Long, Title>();
	private final Map<Long, Friend> friends = new LinkedHashMap<Long, Friend>();
	private final Map<Long, Referral> referrals = new LinkedHashMap<Long, Referral>();
	private final Set<String> tokens = new HashSet<String>();
	private long nextReferralId = 35;

	// The one user
	private final long userId = 7;
	private String firstName = "Sam", lastName = "Taylor", email = "sam.taylor@example.com",
			telephone = "+44 20 7946 0123", deviceToken;
	private boolean linkedinConnected = true, facebookConnected = false;
	private final int ratingCount = 4, ratingSum = 12;

	public BackendServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.port = port;
		seed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		new BackendServer(port);
		System.out.println("Backend stand-in on http://127.0.0.1:" + port);
	}

	// ---- seed data

	private void seed() {
		gig(1, "Senior Android Developer", "Northgate Talent", "London, UK", "Technology", 1500, 65000, "2025-03-01",
				"Build and ship features for a consumer Android app used by millions.\nWork closely with design and backend teams.",
				"Java, Android SDK, REST, Git");
		gig(2, "Backend Java Developer", "Brightpath Recruitment", "Manchester, UK", "Technology", 1000, -1, "",
				"Design and run the services behind a fast-growing marketplace.", "Java, Spring, SQL, Docker");
		gig(3, "Digital Marketing Executive", "Claremont Partners", "Bristol, UK", "Marketing", 750, 38000, "2025-04-14",
				"Plan and run online campaigns across search and social channels.", "SEO, Google Ads, Copywriting, Analytics");
		gig(4, "Financial Analyst", "Harbour & Finch", "Edinburgh, UK", "Finance", 1200, 52000, "2025-05-01",
				"Prepare forecasts and reports for the finance leadership team.", "Excel, Financial modelling, SQL");
		gig(5, "Senior Accountant", "Harbour & Finch", "Leeds, UK", "Finance", 900, 48000, "2025-06-02",
				"Own month-end close and statutory reporting for two entities.", "ACA/ACCA, IFRS, Xero");

		title(21, "Senior Mobile Developer", "Technology");
		title(22, "Java Developer", "Technology");
		title(23, "Software Test Engineer", "Technology");
		title(24, "Product Marketing and Communications Manager", "Marketing");
		title(25, "Marketing Manager", "Marketing");
		title(26, "Financial Analyst", "Finance");
		title(27, "Senior Accountant", "Finance");
		title(28, "Staff Nurse", "Healthcare");

		friend(11, "Anna", "Hughes", "Kestrel Apps", 1, 21);
		friend(12, "Ben", "Carter", "Lumen Media", 2, 24);
		friend(13, "Chloe", "Patel", "St Mary's Hospital", 1, 28);
		friend(14, "Daniel", "Wright", "", 2, 0);

		referral(31, 1, 11, "anna.hughes@example.com", "Thought of you for this one", "2025-01-10 09:15:00",
				"2025-01-12 14:30:00");
		referral(32, 3, 0, "", "", "2025-01-20 11:00:00");
		referral(33, 4, 13, "chloe.patel@example.com", "", "2024-10-01 10:00:00", "2024-10-02 16:20:00",
				"2024-10-05 09:45:00", "2024-10-15 13:00:00", "2024-11-01 17:30:00");
		referral(34, 2, 0, "", "", "2024-09-02 10:00:00", "2024-09-03 12:00:00", "2024-09-10 15:00:00",
				"2024-09-20 11:00:00", "2024-10-01 09:00:00");
	}

	private void gig(long id, String role, String recruiter, String location, String sector, int bounty, int salary,
			String start, String description, String skills) {
		Gig g = new Gig();
		g.id = id;
		g.role = role;
		g.recruiter = recruiter;
		g.location = location;
		g.sector = sector;
		g.bounty = bounty;
		g.salary = salary;
		g.start = start;
		g.description = description;
		g.skills = skills;
		gigs.put(id, g);
	}

	private void title(long id, String name, String sector) {
		Title t = new Title();
		t.id = id;
		t.name = name;
		t.sector = sector;
		titles.put(id, t);
	}

	private void friend(long id, String firstName, String lastName, String company, int social, long titleId) {
		Friend f = new Friend();
		f.id = id;
		f.firstName = firstName;
		f.lastName = lastName;
		f.company = company;
		f.social = social;
		friends.put(id, f);
		if (titleId != 0) {
			setTitle(f, titles.get(titleId));
		}
	}

	private void referral(long id, long gigId, long connectionId, String email, String message, String... dates) {
		Referral r = new Referral();
		r.id = id;
		r.gigId = gigId;
		r.connectionId = connectionId;
		r.email = email;
		r.message = message;
		for (int i = 0; i < dates.length; i++) {
			r.steps.add(new Object[] { dates[i], i + 1 });
		}
		referrals.put(id, r);
	}

	/** A gig matches a title of the same sector; the more title words in the role, the better. */
	private void setTitle(Friend f, Title t) {
		f.title = t.name;
		f.matches.clear();
		List<String> words = words(t.name);
		for (Gig g : gigs.values()) {
			if (g.sector.equals(t.sector)) {
				List<String> role = words(g.role);
				int shared = 0;
				for (String w : words) {
					if (role.contains(w)) {
						shared++;
					}
				}
				Match m = new Match();
				m.gigId = g.id;
				m.percentage = 40 + 60 * shared / words.size();
				int i = 0;
				while (i < f.matches.size() && f.matches.get(i).percentage >= m.percentage) {
					i++;
				}
				f.matches.add(i, m);
			}
		}
	}

	private static List<String> words(String s) {
		return Arrays.asList(s.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"));
	}

	// ---- JSON views

	private JSONObject userJson(String base) throws Exception {
		return new JSONObject().put("id", String.valueOf(userId)).put("first_name", firstName)
				.put("last_name", lastName).put("email", email).put("telephone", telephone)
				.put("rating_count", ratingCount).put("rating_sum", ratingSum)
				.put("facebook_connected", facebookConnected).put("linkedin_connected", linkedinConnected)
				.put("invite_url", base + "/i/" + code(userId)).put("invite_bounty", "£50");
	}

	private JSONObject gigJson(Gig g) throws Exception {
		return new JSONObject().put("id", g.id).put("role", g.role).put("logo_path", "logos/" + g.id + ".png")
				.put("bounty", g.bounty).put("bounty_currency", "GBP").put("recruiter_name", g.recruiter)
				.put("location_name", g.location).put("salary", g.salary).put("salary_currency", "GBP")
				.put("date_start", g.start);
	}

	private JSONArray gigsJson(Iterable<Long> ids) throws Exception {
		JSONArray a = new JSONArray();
		for (Long id : ids) {
			a.put(gigJson(gigs.get(id)));
		}
		return a;
	}

	private JSONObject friendJson(Friend f, String base, boolean withMatches) throws Exception {
		JSONObject o = new JSONObject().put("id", f.id).put("first_name", f.firstName).put("last_name", f.lastName)
				.put("picture_url", base + "/pictures/" + f.id + ".png").put("social", f.social)
				.put("title_name", f.title).put("company_name", f.company);
		if (withMatches) {
			JSONArray matches = new JSONArray();
			for (Match m : f.matches) {
				matches.put(new JSONObject().put("gig_id", m.gigId).put("score", m.percentage)
						.put("percentage", m.percentage));
			}
			o.put("matches", matches);
		}
		return o;
	}

	private JSONObject referralJson(Referral r, String base) throws Exception {
		Friend f = friends.get(r.connectionId);
		JSONArray dates = new JSONArray();
		for (int i = r.steps.size() - 1; i >= 0; i--) {
			dates.put(new JSONObject().put("date", r.steps.get(i)[0]).put("status", r.steps.get(i)[1]));
		}
		return new JSONObject().put("id", r.id).put("gig_id", r.gigId)
				.put("status_code", r.steps.get(r.steps.size() - 1)[1]).put("short_url", base + "/r/" + code(r.id))
				.put("email", r.email).put("message", r.message)
				.put("connection", f == null ? new JSONObject() : friendJson(f, base, false)).put("dates", dates);
	}

	private static String code(long id) {
		return Long.toString(id * 7919 + 100000, 36);
	}

	// ---- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
			try {
				route(ex, path, q, base);
			} catch (ApiError e) {
				send(ex, 200, "application/json; charset=UTF-8", error(e.code, e.getMessage()));
			}
		} catch (Exception e) {
			send(ex, 200, "application/json; charset=UTF-8", error(65535, String.valueOf(e.getMessage())));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> q, String base) throws Exception {
		JSONObject body = body(ex);
		switch (path) {
		case "/api/user/current":
			auth(ex, q);
			ok(ex, userJson(base));
			return;
		case "/api/auth/logout":
			tokens.remove(auth(ex, q));
			ok(ex, new JSONObject());
			return;
		case "/api/friends/all": {
			auth(ex, q);
			Set<Long> gigIds = new TreeSet<Long>();
			JSONArray connections = new JSONArray();
			for (Friend f : friends.values()) {
				for (Match m : f.matches) {
					gigIds.add(m.gigId);
				}
				connections.put(friendJson(f, base, true));
			}
			ok(ex, new JSONObject().put("gigs", gigsJson(gigIds)).put("connections", connections));
			return;
		}
		case "/api/friends/match": {
			auth(ex, q);
			Friend f = friend(body.optLong("user_id"));
			Title t = titles.get(body.optLong("title_id"));
			if (t == null) {
				throw new ApiError(65535, "Unknown title");
			}
			setTitle(f, t);
			JSONArray a = new JSONArray();
			for (Match m : f.matches) {
				a.put(new JSONObject().put("gig", gigJson(gigs.get(m.gigId))).put("score", m.percentage)
						.put("percentage", m.percentage));
			}
			ok(ex, a);
			return;
		}
		case "/api/friends/delete_match": {
			auth(ex, q);
			Friend f = friend(body.optLong("user_id"));
			long gigId = body.optLong("gig_id");
			for (int i = f.matches.size() - 1; i >= 0; i--) {
				if (f.matches.get(i).gigId == gigId) {
					f.matches.remove(i);
				}
			}
			ok(ex, new JSONObject());
			return;
		}
		case "/api/friends/create_referral_link":
		case "/api/friends/create_referral_link/": {
			auth(ex, q);
			Gig g = gig(body.optLong("gig_id"));
			long connectionId = body.optLong("connection_id", 0);
			if (connectionId != 0) {
				friend(connectionId);
			}
			Referral r = new Referral();
			r.id = nextReferralId++;
			r.gigId = g.id;
			r.connectionId = connectionId;
			r.steps.add(new Object[] { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 1 });
			referrals.put(r.id, r);
			ok(ex, new JSONObject().put("id", r.id).put("short_url", base + "/r/" + code(r.id)));
			return;
		}
		case "/api/referrals/all": {
			auth(ex, q);
			Set<Long> gigIds = new TreeSet<Long>();
			JSONArray a = new JSONArray();
			for (Referral r : referrals.values()) {
				gigIds.add(r.gigId);
				a.put(referralJson(r, base));
			}
			ok(ex, new JSONObject().put("gigs", gigsJson(gigIds)).put("referrals", a));
			return;
		}
		case "/api/account/update":
			auth(ex, q);
			firstName = body.optString("first_name", firstName);
			lastName = body.optString("last_name", lastName);
			email = body.optString("email", email);
			telephone = body.optString("telephone", telephone);
			ok(ex, userJson(base));
			return;
		case "/api/account/add_device_token":
			auth(ex, q);
			deviceToken = body.optString("device_token", deviceToken);
			ok(ex, new JSONObject());
			return;
		case "/api/gigs/all":
			ok(ex, gigsJson(gigs.keySet()));
			return;
		case "/api/gigs/search": {
			String s = body.optString("query").toLowerCase(Locale.ROOT);
			List<Long> found = new ArrayList<Long>();
			for (Gig g : gigs.values()) {
				if ((g.role + "\n" + g.recruiter + "\n" + g.location).toLowerCase(Locale.ROOT).contains(s)) {
					found.add(g.id);
				}
			}
			ok(ex, gigsJson(found));
			return;
		}
		case "/api/gigs/description": {
			Gig g = gig(body.optLong("id"));
			ok(ex, new JSONObject().put("description", g.description).put("skills", g.skills));
			return;
		}
		case "/api/titles/search": {
			String s = q.containsKey("query") ? q.get("query").toLowerCase(Locale.ROOT) : "";
			JSONArray a = new JSONArray();
			for (Title t : titles.values()) {
				if (t.name.toLowerCase(Locale.ROOT).contains(s)) {
					a.put(new JSONObject().put("id", t.id).put("name", t.name).put("sector", t.sector));
				}
			}
			ok(ex, a);
			return;
		}
		case CONNECT + "linkedin":
		case CONNECT + "facebook": {
			String token = auth(ex, q);
			String network = path.substring(CONNECT.length());
			html(ex, "<p>Connect your " + network + " account.</p><p><a href=\"" + path + "/done?token="
					+ URLEncoder.encode(token, "UTF-8") + "\">Connect</a></p>");
			return;
		}
		case CONNECT + "linkedin/done":
		case CONNECT + "facebook/done":
			auth(ex, q);
			if (path.contains("linkedin")) {
				linkedinConnected = true;
			} else {
				facebookConnected = true;
			}
			redirect(ex, "vellenix://logincompleted");
			return;
		case REGISTER:
		case REGISTER + "/":
			html(ex, "<p>Sign in to continue.</p><p><a href=\"" + REGISTER + "/signin\">Sign in</a></p>");
			return;
		case REGISTER + "/signin": {
			byte[] b = new byte[16];
			random.nextBytes(b);
			StringBuilder token = new StringBuilder();
			for (byte x : b) {
				token.append(String.format("%02x", x));
			}
			tokens.add(token.toString());
			redirect(ex, "vellenix://logincompleted#" + token);
			return;
		}
		default:
			if (path.matches("/logos/\\d+\\.png") && gigs.containsKey(number(path))
					|| path.matches("/pictures/\\d+\\.png") && friends.containsKey(number(path))) {
				png(ex, number(path));
				return;
			}
			send(ex, 404, "application/json; charset=UTF-8", error(65535, "Not found: " + path));
		}
	}

	private String auth(HttpExchange ex, Map<String, String> q) throws ApiError {
		String token = ex.getRequestHeaders().getFirst("User-Token");
		if (token == null) {
			token = q.get("token");
		}
		if (token == null) {
			throw new ApiError(1, "No token");
		}
		if (!tokens.contains(token)) {
			throw new ApiError(2, "Invalid token");
		}
		return token;
	}

	private Gig gig(long id) throws ApiError {
		Gig g = gigs.get(id);
		if (g == null) {
			throw new ApiError(65535, "Unknown gig " + id);
		}
		return g;
	}

	private Friend friend(long id) throws ApiError {
		Friend f = friends.get(id);
		if (f == null) {
			throw new ApiError(65535, "Unknown connection " + id);
		}
		return f;
	}

	private static long number(String path) {
		return Long.parseLong(path.replaceAll("\\D", ""));
	}

	private static JSONObject body(HttpExchange ex) throws Exception {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		String text = new String(out.toByteArray(), "UTF-8").trim();
		if (text.isEmpty()) {
			return new JSONObject();
		}
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			throw new ApiError(65535, "Body is not a JSON object");
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static String error(int code, String message) throws IOException {
		try {
			return new JSONObject().put("status",
					new JSONObject().put("code", "error").put("errorCode", code).put("message", message)).toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void ok(HttpExchange ex, Object data) throws Exception {
		String json = new JSONObject().put("status", new JSONObject().put("code", "success")).put("data", data)
				.toString();
		send(ex, 200, "application/json; charset=UTF-8", json);
	}

	private static void html(HttpExchange ex, String content) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><body>" + content + "</body></html>");
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
	}

	private static void png(HttpExchange ex, long id) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 0.137f) % 1f, 0.55f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
