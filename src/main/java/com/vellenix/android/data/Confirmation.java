/*
 * Holds the recommendation being confirmed and its bounty, formatted as whole pounds in UK style;
 * for example a bounty of 1500 gives "£1,500", and a null recommendation gives "£0".
 */
package com.vellenix.android.data;

import java.text.NumberFormat;
import java.util.Locale;

public class Confirmation {

	private Recommendation recommendation;
	private double totalBounty;


	public void setRecommendation(Recommendation recommendation) {
		this.recommendation = recommendation;
		// null drops the recommendation, as the confirmation screen does when it closes
		this.totalBounty = recommendation == null ? 0 : recommendation.getGig().getBountyInt();
	}

	public Recommendation getRecommendation() {
		return recommendation;
	}

	public String getTotalBounty() {
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.UK);
		format.setMaximumFractionDigits(0);

		return format.format(totalBounty);

	}

}
