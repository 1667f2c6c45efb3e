/*
 * Lists persons, one row each with name, job title, photo and social network icon. Depending on
 * the person, a row also shows a badge with the number of top matches, the percentage of the best
 * match, or a search button. Rows reuse main_list_element with the bounty view serving as that
 * button, and getView chooses one of three displays for each bind.
 */
package com.vellenix.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.data.Match;
import com.vellenix.android.data.Person;

import java.util.ArrayList;

/*
 * adapter for the list view of persons
 */
public class TopMatchesAdapter extends BaseAdapter {
	private ArrayList<Person> persons;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Defaults to false and is read only when a row is inflated, so set it before the list first
	 * draws; rows already created keep their job title visibility.
	 */
	private boolean hideJobTitle;
	
	public TopMatchesAdapter(Context context, ArrayList<Person> persons)
	{
		super();
		this.persons = persons;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/*
	 * sets the visibility of the role of the person
	 * @param hideJobTitle - hides job title if true
	 */
	public void setHideJobTitle(boolean hideJobTitle)
	{
		this.hideJobTitle = hideJobTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Person person = persons.get(position);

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
			holder.image = (ImageView) convertView.findViewById(R.id.mainImage);
			holder.badge = (TextView) convertView.findViewById(R.id.numBadge);
			holder.socialNetwork = (ImageView) convertView.findViewById(R.id.socialNetwork);
			holder.jobTitle = (TextView) convertView.findViewById(R.id.textAddition1);
			holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
			// The bounty view of the shared layout serves as the search button.
			holder.matchButton = (TextView) convertView.findViewById(R.id.bounty);
			holder.percentage.setVisibility(View.VISIBLE);
			// Only ever hides the view; nothing here makes it visible again.
			if (hideJobTitle)
			{
				holder.jobTitle.setVisibility(View.GONE);
			}
			
			convertView.findViewById(R.id.iconAddition1).setVisibility(View.GONE);
			convertView.findViewById(R.id.iconAddition2).setVisibility(View.GONE);
			convertView.findViewById(R.id.textAddition2).setVisibility(View.GONE);
			
            convertView.setTag(holder);
		}
		
	    holder.name.setText(person.getFullName());
	    holder.jobTitle.setText(person.getJobTitleString());
	    if (person.getImage() != null)
	    {
	    	holder.image.setImageDrawable(person.getImage());
	    }
	    else
	    {
	    	holder.image.setImageResource(R.drawable.square_grey);	
	    }
		holder.socialNetwork.setImageResource(person.getDrawableIdForSocialNetwork());
		
		Match match = person.getTopMatch();
		
		// Set on every bind even when the badge ends up hidden; a person with 3 top matches shows
		// 3.
		holder.badge.setText(""+person.getTopMatches().size());
		
		// Checked first, so when percentages are off the badge alone shows even if there is no
		// match. The search button appears only when percentages are on and getTopMatch returns
		// null.
		if (!person.isShowPercentage())
		{
			holder.percentage.setVisibility(View.GONE);
			holder.badge.setVisibility(View.VISIBLE);
			holder.matchButton.setVisibility(View.GONE);
		}
		else if (match == null) //show button if no match available
		{
			holder.percentage.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
			holder.matchButton.setVisibility(View.VISIBLE);
			// Here the int is a string resource id, unlike the badge count above.
			holder.matchButton.setText(R.string.search);
		}
		else
		{
			holder.matchButton.setVisibility(View.GONE);
			holder.badge.setVisibility(View.VISIBLE);
			holder.percentage.setVisibility(View.VISIBLE);
			// A match of 72 renders as 72 with a small superscript percent sign, on a background
			// the match picks.
			holder.percentage.setText(Html.fromHtml(
					match.getMatchPercentage() + "<sup><small>%</small></sup>"));
			int percentageDrawableId = match.getPercentageDrawableId();
			holder.percentage.setBackgroundResource(percentageDrawableId);
		}
		
		
		return convertView;
	}
	
	/**
	 * Child views cached per row, so lookups happen once per inflation.
	 */
	static class ViewHolder {
        TextView name;
        TextView badge;
        TextView jobTitle;
        TextView matchButton;
        ImageView image;
        ImageView socialNetwork;
        TextView percentage;
    }

}
