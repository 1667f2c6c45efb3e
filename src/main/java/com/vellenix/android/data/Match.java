/*
 * Pairs a Gig with a score and a display percentage that is rounded when set and then drives both
 * the colour of the percentage icon and the ordering, highest percentage first.
 */
package com.vellenix.android.data;

import com.vellenix.android.R;

public class Match implements Comparable<Match> {

	private Gig gig;
	private int percentage;
	private int score;
	public static final String GIG_ID = "gig_id";
	public static final String SCORE = "score";
	public static final String PERCENTAGE = "percentage";

	public Match(Gig gig) {
		this.gig = gig;
	}

	public Match(Gig gig, int score, int percentage) {
		this(gig);
		this.score = score;
		setPercentage(percentage);
	}

	// Rounds to the nearest multiple of 5, capped at 95
	public void setPercentage(int percentage) {
		// Remainders 0 to 2 round down, 3 to 7 go to the 5, and 8 or 9 round up: 82 becomes 80, 83
		// becomes 85, and 98 becomes 100 and then 95.
		if (percentage % 10 < 2.5)
			percentage = (percentage / 10) * 10;
		else if (percentage % 10 < 7.5)
			percentage = (percentage / 10) * 10 + 5;
		else
			percentage = (percentage / 10 + 1) * 10;

		if (percentage == 100)
			percentage = 95;

		this.percentage = percentage;

	}

	public Gig getGig() {
		return gig;
	}

	public int getScore() {
		return score;
	}

	// UI CALCULATED MATCHING PERCENTAGE, MORE = BETTER
	public int getMatchPercentage() {
		return percentage;
	}

	public int getPercentageDrawableId() {
		// 70 and above is good, 40 to 69 medium, anything lower bad.
		return getMatchPercentage() >= 70 ? R.drawable.percentage_good
				: getMatchPercentage() >= 40 ? R.drawable.percentage_med
						: R.drawable.percentage_bad;
	}

	@Override
	public int compareTo(Match another) {
		return percentage > another.percentage ? -1 : percentage == another.percentage ? 0
				: 1;

	}
}
