/*
 * Fills a list with the top matches of one person, one row per Match. Each row shows the gig's
 * role, salary, short location, bounty and logo, plus an optional match percentage. Each method
 * calls person.getTopMatches() afresh instead of keeping its own list, and rows reuse the shared
 * main_list_element layout through a tagged ViewHolder.
 */
package com.vellenix.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.data.Gig;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;

/*
 * Adapter which fills the listview with the different jobs and with information regarding the match
 */
public class JobAdapter extends BaseAdapter {
	
	private Person person;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Checked on every bind, so a change shows on the next redraw of each row.
	 */
	private boolean showPercentage = true;
	
	public JobAdapter(Context context, Person person)
	{
		super();
		
		this.person = person;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setShowPercentage(boolean showPercentage)
	{
		this.showPercentage = showPercentage;
	}
	
	@Override
	public int getCount() {
		return person.getTopMatches().size();
	}

	@Override
	public Object getItem(int position) {
		return person.getTopMatches().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Match match = person.getTopMatches().get(position);
		Gig gig = match.getGig();
		
	    ViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() != null)
		{
            holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.main_list_element, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tvMain);
			holder.salary = (TextView) convertView.findViewById(R.id.textAddition1);
			holder.location = (TextView) convertView.findViewById(R.id.textAddition2);
			holder.image = (ImageView) convertView.findViewById(R.id.mainImage);
			holder.bounty = (TextView) convertView.findViewById(R.id.bounty);
			holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
			
			// The layout is shared with other adapters, so this row turns on bounty and percentage
			// and hides the badge and social icon once, when it is inflated.
			holder.bounty.setVisibility(View.VISIBLE);
			holder.percentage.setVisibility(View.VISIBLE);
			
			convertView.findViewById(R.id.numBadge).setVisibility(View.GONE);
			convertView.findViewById(R.id.socialNetwork).setVisibility(View.GONE);
			
            convertView.setTag(holder);
		}
		
		holder.name.setText(gig.getRole());
		
		holder.salary.setText(gig.getSalary());
		
		holder.location.setText(gig.getLocationShort());

		holder.bounty.setText(gig.getBounty());
		
		Drawable companyDrawable = gig.getGigLogo();
		// Both branches set the image because a recycled row still shows the previous gig's logo.
		if (companyDrawable != null)
		{
			holder.image.setImageDrawable(companyDrawable);
		}
		else
		{
			holder.image.setImageResource(R.drawable.square_grey);
		}
		
		if (showPercentage)
		{
			holder.percentage.setVisibility(View.VISIBLE);
			// A percentage of 85 renders as 85 followed by a small superscript percent sign.
			holder.percentage.setText(Html.fromHtml(
					match.getMatchPercentage() + "<sup><small>%</small></sup>"));
			int percentageDrawableId = match.getPercentageDrawableId();
			holder.percentage.setBackgroundResource(percentageDrawableId);
		}
		else
		{
			// GONE also frees the percentage's space in the row.
			holder.percentage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only on inflation.
	 */
	static class ViewHolder {
        TextView name;
        TextView location;
        TextView salary;
        TextView bounty;
        TextView percentage;
        ImageView image;
    }

}
