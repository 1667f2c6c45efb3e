package com.vellenix.android.data;

import com.vellenix.android.App;
import com.vellenix.android.R;
import com.vellenix.android.util.AddSuffixToDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/***
 * This class is used for a progress step during the recommendation process.
 */
public class RecommendationState {
	
	/**
	 * JSON key names read by the JSON constructor; note that the state value comes from the
	 * "status" key.
	 */
	public static final String DATE = "date";
	public static final String STATE = "status";
	
	private Date date;
	private int state;

	public RecommendationState(Date date, int state) {
		this.date = date;
		this.state = state;
	}
	
	/**
	 * A missing "status" key gives 0, which getStateLocalized turns into an empty string. An
	 * unparsable or missing date leaves date null, so getDate returns null.
	 */
	public RecommendationState(JSONObject jsonObject) {
		setDate(jsonObject.optString(DATE));
		setState(jsonObject.optInt(STATE));
	}
	
	/***
	 * Sets the date for this state.
	 * @param dateString
	 */
	public void setDate(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	    
	    try {
	      // On a ParseException the previous date is kept; for a newly built object that is null.
	      date = sdf.parse(dateString);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    }
	}
	
	/***
	 * Returns the date for this state as a string formatted like the example:
	 * 17th September 2014
	 * @return
	 */
	public String getDate() {
		String formattedDate = null;
		if (date != null) {
			// The day of month is read on its own first so the matching suffix can be chosen. The
			// suffix is quoted so SimpleDateFormat prints it as literal text, e.g. day 17 gives
			// the example above.
			SimpleDateFormat sdf = new SimpleDateFormat("dd");
			int dateNumber = Integer.parseInt(sdf.format(date));
			sdf = new SimpleDateFormat("dd'" + AddSuffixToDate.getDayOfMonthSuffix(dateNumber) + "' MMMM yyyy");
			formattedDate = sdf.format(date);
		}
		return formattedDate;
	}
	
	/***
	 * Sets the state number for this step of the recommendation progress.
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	/***
	 * Returns the state number for this step of the recommendation progress.
	 * @return
	 */
	public int getState() {
		return state;
	}
	
	/***
	 * Returns the localized human readable text for the number returned by getState().
	 * @return
	 */
	public String getStateLocalized() {
		// Any other value returns an empty string.
		String stateLocalized = "";
		switch (state) {
		case Recommendation.LINK_GENERATED:
			stateLocalized = App.getContext().getResources().getString(R.string.link_generated);
			break;
		case Recommendation.APPROVED:
			stateLocalized = App.getContext().getResources().getString(R.string.approved_contact);
			break;
		case Recommendation.CONTACTED:
			stateLocalized = App.getContext().getResources().getString(R.string.contacted);
			break;
		case Recommendation.INTERVIEW:
			stateLocalized = App.getContext().getResources().getString(R.string.interview);
			break;
		case Recommendation.PLACED:
			stateLocalized = App.getContext().getResources().getString(R.string.placed);
			break;
		case Recommendation.DECLINED:
			stateLocalized = App.getContext().getResources().getString(R.string.declined);
			break;
		}
		
		return stateLocalized;
	}
}
