/*
 * Shows the status history and details of the recommendation currently selected in the shared
 * Model. onCreate reads it once; when Model has none, nothing is filled and the layout stays as
 * inflated. The history goes into a ListView through StatusHistoryAdapter, while the person,
 * company logo, bounty badge and gig fields are set directly on views. resendLink opens the share
 * screen again with the recommendation's short URL.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.adapter.StatusHistoryAdapter;
import com.vellenix.android.data.Recommendation;
import com.vellenix.android.data.RecommendationState;
import com.vellenix.android.model.Model;
import com.vellenix.android.util.BadgeIconCreator;

import java.util.ArrayList;

public class RecommendationStatusActivity extends Activity {

	private StatusHistoryAdapter historyAdapter;
	private ListView listViewStatusHistory;
	
	/**
	 * Read from Model in onCreate and null when Model held none; resendLink dereferences it, so it
	 * must only run after a recommendation was found.
	 */
	private Recommendation recommendation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendation_status);
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		recommendation = Model.getInstance().getCurrentRecommendation();
		
		if(recommendation != null){
			
			ArrayList<RecommendationState> states = recommendation.getHistory();
			
			historyAdapter = new StatusHistoryAdapter(this, states);
			
			listViewStatusHistory = (ListView) findViewById(R.id.listview);
			
			listViewStatusHistory.setAdapter(historyAdapter);
			
			// The social network icon is shown only next to a person photo; without a photo it is
			// hidden and the layout's default person image remains.
			if(recommendation.getPerson().getImage() != null){
				((ImageView) findViewById(R.id.imagePerson)).setImageDrawable(recommendation.getPerson().getImage());
				((ImageView) findViewById(R.id.socialNetwork)).setImageResource(recommendation.getPerson().getDrawableIdForSocialNetwork());
			} else {
				findViewById(R.id.socialNetwork).setVisibility(View.GONE);
			}
			
			// Without a gig logo the layout's default company image is kept.
			if(recommendation.getGig().getGigLogo() != null)
				((ImageView) findViewById(R.id.imageCompany)).setImageDrawable(recommendation.getGig().getGigLogo());
			
			ImageView bounty = (ImageView) findViewById(R.id.imageBounty);
			
			BadgeIconCreator iconCreator = new BadgeIconCreator(this);
			// The gig's bounty is drawn as a badge on the red square drawable and shown in the
			// bounty image.
			bounty.setImageDrawable(iconCreator.getBadgeBitmap(R.drawable.square_red, recommendation.getGig().getBounty(), 26, Color.WHITE));
			
			String name = recommendation.getPerson().getFullName();
			// A person that is not yet initialized is shown with the pending text instead of a
			// full name.
			if(!recommendation.getPerson().isInitialized()) {
				name = getString(R.string.pending);
			}
			
			((TextView)findViewById(R.id.personName)).setText(name);
			
			((TextView)findViewById(R.id.companyName)).setText(recommendation.getGig().getRecruiter());
			
			((TextView)findViewById(R.id.tvSalary)).setText(recommendation.getGig().getSalary());
			((TextView)findViewById(R.id.tvLocation)).setText(recommendation.getGig().getLocation());
			((TextView)findViewById(R.id.tvStartDate)).setText(recommendation.getGig().getStart());
		}
	}
	
	/**
	 * Without the unknown extra, ShareLinkActivity reads the current recommendation from Model
	 * itself, so only the link needs to be passed here.
	 */
	public void resendLink(){
		Intent i = new Intent(this, ShareLinkActivity.class);
		i.putExtra(ShareLinkActivity.INTENT_EXTRA_LINK, recommendation.getShortUrl());
		startActivity(i);
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}
}
