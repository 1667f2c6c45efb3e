/*
 * Models one job listing parsed from a server JSON object and formats it for the UI. The
 * constructor copies the JSON fields through the setters and then builds a CardGig that reads them
 * back through the getters. Two values load lazily: getGigLogo starts an image download whose
 * completion notifies every Model listener, and getDescription posts the gig id to the description
 * endpoint, whose reply arrives in onHttpResponseReceived and notifies this gig's own listener.
 * Amounts keep an integer value and a currency code and are formatted on each read.
 */
package com.vellenix.android.data;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.vellenix.android.App;
import com.vellenix.android.R;
import com.vellenix.android.constants.VellenixConstants;
import com.vellenix.android.interfaces.OnDataChangedListener;
import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;
import com.vellenix.android.interfaces.OnPictureDownloadFinished;
import com.vellenix.android.model.Model;
import com.vellenix.android.network.JsonToServerTask;
import com.vellenix.android.util.AddSuffixToDate;
import com.vellenix.android.util.ImageFetcher;

import it.gmariotti.cardslib.library.internal.Card;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Gig implements OnPictureDownloadFinished,
		OnHttpResponseReceivedListener {

	private CardGig card;

	public static final String ROLE = "role";

	public static final String LOGO_PATH = "logo_path";

	public static final int SALARY_CODE_HIDDEN = -1;

	public static final String BOUNTY = "bounty";

	public static final String BOUNTY_VALUE = "bounty";

	public static final String BOUNTY_CODE = "bounty_currency";

	public static final String RECRUITER_NAME = "recruiter_name";

	public static final String JOB_ID = "id";

	public static final String LOCATION = "location_name";

	public static final String DESCRIPTION = "description";

	public static final String SALARY_CODE = "salary_currency";

	public static final String SALARY_VALUE = "salary";

	public static final String START_DATE = "date_start";

	public static final String SKILLS = "skills";

	public static final String SALARY = "salary_formatted";

	private String description;

	/**
	 * Returns null until the server reply fills the field, so the caller sees the text only after
	 * the data-changed listener fires. No in-flight flag is kept, so every call made while the
	 * description is still null posts another request.
	 */
	public String getDescription() {
		if (description == null) {
			JsonToServerTask task = new JsonToServerTask(
					VellenixConstants.NETWORK_GIG_DESCRIPTION, this,
					VellenixConstants.REQ_SHOULD_STAY);
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", id);
				task.execute(obj);
			} catch (Exception e) {
				Log.e("Gig", "Tried fetching gig description with an error: "
						+ e.toString());
			}
		}

		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String location;

	private String locationShort;
	private long id;
	private String recruiter;
	private int bounty;
	private String bountyCurrencyCode;
	private int salary;
	private String salaryCurrencyCode;
	private String publish;
	private String created;

	private String status;
	private String role;
	private String imageUrl;
	private String skills;

	private Drawable imageDrawable;
	private Date start;

	private boolean tryingToFetchPhoto = false;

	public Gig(JSONObject gigJSONObject) {
		if (gigJSONObject != null) {
			setId(gigJSONObject.optLong(JOB_ID));
			setRole(gigJSONObject.optString(ROLE));
			setSkills(gigJSONObject.optString(SKILLS, null));
			// The null default keeps a missing description null, so getDescription fetches it
			// later instead of treating an empty string as loaded.
			setDescription(gigJSONObject.optString(DESCRIPTION, null));
			setSalary(gigJSONObject.optInt(SALARY_VALUE),
					gigJSONObject.optString(SALARY_CODE, "GBP"));
			setLocation(gigJSONObject.optString(LOCATION));
			setBounty(gigJSONObject.optInt(BOUNTY),
					gigJSONObject.optString(BOUNTY_CODE, "GBP"));
			setStart(gigJSONObject.optString(START_DATE));
			setRecruiter(gigJSONObject.optString(RECRUITER_NAME));
			setImageUrl(gigJSONObject.optString(LOGO_PATH));
		}

		// Built last so that setTitle gets the role parsed above.
		card = new CardGig(App.getContext(), this);
		card.setTitle(getRole());

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		// optString gives an empty string rather than null for a missing key, so the constructor
		// path can reach indexOf. "London, UK" sets locationShort to "London"; text with no comma,
		// or a comma at index 0, leaves locationShort unchanged, which is null on a new gig.
		int index = location.indexOf(",");
		if (index > 0) {
			locationShort = location.substring(0, index);
		}
	}

	public String getLocationShort() {
		return locationShort;
	}

	public String getStart() {
		if (this.start == null) {
			return App.getContext().getString(R.string.immediate);
		}

		// Day 3 is read back as 3 from the "dd" format and its suffix comes from AddSuffixToDate;
		// the suffix is wrapped in single quotes so SimpleDateFormat prints it as literal text
		// instead of reading its letters as pattern fields.
		SimpleDateFormat numFormat = new SimpleDateFormat("dd");
		int day = Integer.parseInt(numFormat.format(start));
		String suffix = AddSuffixToDate.getDayOfMonthSuffix(day);
		SimpleDateFormat format = new SimpleDateFormat("dd'" + suffix
				+ "' MMMM yyyy");

		return format.format(start);
	}

	public void setStart(String dateString) {
		SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (dateString == null || dateString.isEmpty()) {
			this.start = null;
		} else {
			try {
				this.start = parseFormat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getBounty() {
		return convertToCurrency(bounty, bountyCurrencyCode);
	}

	public int getBountyInt() {
		return bounty;
	}

	public void setBounty(int bounty, String bountyCurrencyCode) {
		this.bounty = bounty;
		this.bountyCurrencyCode = bountyCurrencyCode;
	}

	private String convertToCurrency(int value, String code) {
		// The currency code picks the symbol while the device's default locale sets grouping and
		// placement, and fractions are dropped. An unknown code makes Currency.getInstance throw
		// IllegalArgumentException.
		Currency currency = Currency.getInstance(code);
		NumberFormat currencyFormat = NumberFormat
				.getCurrencyInstance(Locale.getDefault());
		currencyFormat.setMaximumFractionDigits(0);
		currencyFormat.setCurrency(currency);

		return currencyFormat.format(value);

	}

	public void setSalary(int salary, String salaryCurrencyCode) {
		this.salary = salary;
		this.salaryCurrencyCode = salaryCurrencyCode;
	}

	public String getSalary() {
		// A hidden salary shows the comp text instead of an amount.
		if (salary == SALARY_CODE_HIDDEN) {
			return App.getContext().getString(R.string.comp);
		}

		return convertToCurrency(salary, salaryCurrencyCode);
	}

	public Card getCard() {
		return card;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		// Slashes stay literal so the path keeps its segments while other characters are
		// percent-encoded, e.g. "logos/acme co.png" becomes "logos/acme%20co.png".
		this.imageUrl = Uri.encode(imageUrl, "/");
	}

	public String getRecruiter() {
		return recruiter;
	}

	public void setRecruiter(String recruiter) {
		this.recruiter = recruiter;
	}

	public void setImageDrawable(Drawable d) {
		this.imageDrawable = d;
	}

	public Drawable getGigLogo() {
		if (imageDrawable == null) {
			tryToFetchPhoto();
		}
		return imageDrawable;

	}

	public void tryToFetchPhoto() {
		// The flag is set once and never cleared here, so each gig starts at most one download
		// whatever its outcome; the URL is LIVE_NETWORK_PREFIX, a slash and the encoded logo path.
		if (!tryingToFetchPhoto) {
			ImageFetcher ift = new ImageFetcher(this);
			ift.execute(VellenixConstants.LIVE_NETWORK_PREFIX + "/"
					+ getImageUrl());
			tryingToFetchPhoto = true;
		}
	}

	@Override
	public void onPictureDownloadFinished(Drawable d) {
		setImageDrawable(d);
		// Notifies every listener held by the Model rather than this gig's own
		// dataChangedListener.
		Model.getInstance().notifyAllDataChangedListener();
	}

	private OnDataChangedListener dataChangedListener;

	public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
		this.dataChangedListener = dataChangedListener;
	}

	public void notifyDataChangedListener() {
		if (dataChangedListener != null) {
			dataChangedListener.onDataChanged();
		}
	}

	@Override
	public void onHttpResponseReceived(Object response, int errorCode,
			String errorMsg, int callBackCode) {
		// Only a successful reply to the description request, marked by REQ_SHOULD_STAY, is
		// handled; the response is cast to JSONObject, and description and skills are both
		// overwritten, with optString giving an empty string for a missing key.
		if (errorCode == JsonToServerTask.NO_ERROR) {
			Log.i("Response code", "" + callBackCode);
			if (callBackCode == VellenixConstants.REQ_SHOULD_STAY
					&& response != null) {
				boolean dataChanged = false;
				String description = ((JSONObject) response)
						.optString("description");
				setDescription(description);
				String skills = ((JSONObject) response).optString("skills");
				setSkills(skills);

				if (description != null || skills != null)
					dataChanged = true;

				if (dataChanged)
					notifyDataChangedListener();

			}
		}

	}

}
