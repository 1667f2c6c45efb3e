/*
 * Fills a cardslib card with one Gig's details using the card_job layout. The card keeps the Gig
 * it was built with, and each time the library calls setupInnerViewElements the views are looked
 * up and filled from that Gig's getters, so the text follows the Gig's current state.
 */
package com.vellenix.android.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.R;

import it.gmariotti.cardslib.library.internal.Card;

public class CardGig extends Card {

	// UI
	private ImageView companyImage;
	private TextView company;
	private TextView position;
	private TextView salary;
	private TextView location;

	private TextView bounty;

	// Data
	private Gig gig;

	public CardGig(Context context, Gig gig) {
		super(context, R.layout.card_job);
		this.gig = gig;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		company = (TextView) parent.findViewById(R.id.tvCompany);
		position = (TextView) parent.findViewById(R.id.tvPosition);
		salary = (TextView) parent.findViewById(R.id.tvSalary);
		location = (TextView) parent.findViewById(R.id.tvLocation);
		bounty = (TextView) parent.findViewById(R.id.bounty);
		companyImage = (ImageView) parent
				.findViewById(R.id.card_thumbnail_image);

		// getGigLogo starts a one-time download when no logo is loaded yet and may return null
		// here.
		companyImage.setImageDrawable(gig.getGigLogo());
		company.setText(gig.getRecruiter());
		position.setText(gig.getRole());
		salary.setText(gig.getSalary());
		location.setText(gig.getLocation());
		bounty.setText(gig.getBounty());
	}

}
