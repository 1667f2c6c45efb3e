/*
 * Lists placed recommendations, one row each with the person's name or a pending label, a photo, a
 * social network icon and the gig's bounty. It reuses main_list_element, hides every other element
 * once on inflation and widens the bounty. It then refills the visible fields on each bind.
 */
package com.vellenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Person;
import com.vellenix.android.data.Recommendation;

import java.util.ArrayList;

public class PlacedAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	private ArrayList<Recommendation> placedRecommendations;
	
	public PlacedAdapter(Context context, ArrayList<Recommendation> placedRecommendations)
	{
		super();
		this.placedRecommendations = placedRecommendations;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return placedRecommendations.size();
	}

	@Override
	public Object getItem(int position) {
		return placedRecommendations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Recommendation recommendation = placedRecommendations.get(position);
		Person person = recommendation.getPerson();
		Gig gig = recommendation.getGig();
		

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
			holder.status = (TextView) convertView.findViewById(R.id.textAddition1);
			// The first additional text line is hidden and nothing later shows it again, so the
			// row has no status text.
			holder.status.setVisibility(View.GONE);
			
			holder.image = (ImageView) convertView.findViewById(R.id.mainImage);
			holder.bounty = (TextView) convertView.findViewById(R.id.bounty);
			holder.bounty.setVisibility(View.VISIBLE);
			
			holder.socialNetwork = (ImageView) convertView.findViewById(R.id.socialNetwork);
			
			// The cast assumes the bounty's parent is a LinearLayout and throws ClassCastException
			// otherwise; weight 2 then gives the bounty a larger share of the row's free width.
			ViewGroup.LayoutParams layoutParams = holder.bounty.getLayoutParams();
			
		    ((LinearLayout.LayoutParams) layoutParams).weight = 2;
			
			convertView.findViewById(R.id.numBadge).setVisibility(View.GONE);
			// Hidden at inflation; each bind then shows or hides it depending on whether the
			// person is initialized.
			convertView.findViewById(R.id.socialNetwork).setVisibility(View.GONE);
			convertView.findViewById(R.id.iconAddition1).setVisibility(View.GONE);
			convertView.findViewById(R.id.iconAddition2).setVisibility(View.GONE);
			convertView.findViewById(R.id.textAddition2).setVisibility(View.GONE);
			
            convertView.setTag(holder);
		}
		String name = person.getFullName();
		// An uninitialized person gets the pending string as name and no social icon; both
		// branches set visibility because rows are recycled.
		if (!person.isInitialized())
		{
			name = context.getString(R.string.pending);
			holder.socialNetwork.setVisibility(View.GONE);
		}
		else
		{
			holder.socialNetwork.setVisibility(View.VISIBLE);
			holder.socialNetwork.setImageResource(person.getDrawableIdForSocialNetwork()); 
		}
		
		
		holder.name.setText(name);
		// A grey square stands in when there is no photo, also replacing a recycled row's image.
		if (person.getImage() != null)
		{
			holder.image.setImageDrawable(person.getImage());
		}
		else
		{
			holder.image.setImageResource(R.drawable.square_grey);
		}
		holder.bounty.setText(gig.getBounty());
		
		return convertView;
	}
	
	/**
	 * Child views cached per row through the view tag.
	 */
	static class ViewHolder {
        TextView name;
        TextView bounty;
        ImageView image;
        ImageView socialNetwork;
        TextView status;
    }

}
