/*
 * Lists pending recommendations, one row each. A row shows the recommended person's name, a photo,
 * a social network icon, the gig's bounty and the date of the most recent state. Rows reuse
 * main_list_element, set up once on inflation with a clock icon and without the badge and second
 * text line, and are refilled on every bind.
 */
package com.vellenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;

import java.util.ArrayList;

public class PendingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Held by reference; each method indexes into it directly.
	 */
	private ArrayList<Recommendation> pendingRecommendations;
	
	public PendingAdapter(Context context, ArrayList<Recommendation> pendingRecommendations)
	{
		super();
		this.pendingRecommendations = pendingRecommendations;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return pendingRecommendations.size();
	}

	@Override
	public Object getItem(int position) {
		return pendingRecommendations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Recommendation recommendation = pendingRecommendations.get(position);
		Person person = recommendation.getPerson();

		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null)
		{
            holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.main_list_element, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tvMain);
			holder.date = (TextView) convertView.findViewById(R.id.textAddition1);
			holder.image = (ImageView) convertView.findViewById(R.id.mainImage);
			holder.updateIcon = (ImageView) convertView.findViewById(R.id.iconAddition1);
			
			holder.updateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.clock));
			holder.bounty = (TextView) convertView.findViewById(R.id.bounty);
			holder.bounty.setVisibility(View.VISIBLE);
			
			holder.socialNetwork = (ImageView) convertView.findViewById(R.id.socialNetwork);
			
			// INVISIBLE keeps the badge's space, unlike the GONE views below, so the row keeps its
			// spacing.
			convertView.findViewById(R.id.numBadge).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.iconAddition2).setVisibility(View.GONE);
			convertView.findViewById(R.id.textAddition2).setVisibility(View.GONE);
			
            convertView.setTag(holder);
		}
		
		String name = person.getFullName();
		// A person not yet initialized shows the pending string instead of a name, and no social
		// icon.
		if (!person.isInitialized())
		{
			name = context.getString(R.string.pending);
			// Visibility is set in both branches because a recycled row may have shown the other
			// case.
			holder.socialNetwork.setVisibility(View.GONE);
		}
		else
		{
			holder.socialNetwork.setVisibility(View.VISIBLE);
			holder.socialNetwork.setImageResource(person.getDrawableIdForSocialNetwork()); 
		}
		
		holder.name.setText(name);
		// Only the date of the most recent state is shown.
		holder.date.setText(recommendation.getMostRecentRecommendationState().getDate());
		// Without a photo a grey square is shown, which also replaces a recycled row's old image.
		if (person.getImage() != null)
		{
			holder.image.setImageDrawable(person.getImage());
		}
		else
		{
			holder.image.setImageResource(R.drawable.square_grey);
		}
		holder.bounty.setText(recommendation.getGig().getBounty());
		
		return convertView;
	}
	
	/**
	 * Holds the child views found on inflation, stored as the row's tag.
	 */
	static class ViewHolder {
        TextView name;
        TextView date;
        TextView bounty;
        ImageView updateIcon;
        ImageView image;
        ImageView socialNetwork;
    }

}
