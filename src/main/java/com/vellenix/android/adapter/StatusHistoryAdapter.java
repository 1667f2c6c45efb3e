/*
 * Shows the history of states of one recommendation, one row per RecommendationState, each with an
 * icon, a localized state label and a date. A state without a date is drawn faded and labelled
 * pending. Tapping the label of the first row asks the owning RecommendationStatusActivity to
 * resend its link.
 */
package com.vellenix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.activity.RecommendationStatusActivity;
import com.vellenix.android.data.RecommendationState;

import java.util.ArrayList;

/*
 * adapter for the list of status of a recommendation
 */
public class StatusHistoryAdapter extends BaseAdapter {
	
	private ArrayList<RecommendationState> states;
	private LayoutInflater inflater;
	/**
	 * Typed as the status activity rather than a Context because rows call resendLink on it.
	 */
	private RecommendationStatusActivity activity;
	
	public StatusHistoryAdapter(RecommendationStatusActivity activity, ArrayList<RecommendationState> states)
	{
		super();
		
		this.states = states;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return states.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		RecommendationState state = states.get(position);

		
		
	    ViewHolder holder;
		if (convertView != null && convertView.getTag() != null)
		{
            holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.referral_date, null);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.iconAddition1);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.date = (TextView) convertView.findViewById(R.id.textAddition1);
			
            convertView.setTag(holder);
		}
		// Set on every binding, because a recycled row may have shown another position.
		holder.state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first row reacts; tapping the label in any other row does nothing.
				if (position == 0)
				{
					activity.resendLink();
				}
			}
		});
		
		// A null date marks a state not yet reached: the icon is at 30 percent opacity, the
		// background and text are grey, and the pending string stands in place of a date.
		if (state.getDate() == null)
		{
			holder.icon.setAlpha(0.3f);
			holder.state.setBackgroundResource(R.drawable.grey_status_background);
			holder.state.setTextColor(activity.getResources().getColor(R.color.dark_grey));
			holder.date.setText(activity.getString(R.string.pending));
			holder.date.setTextColor(activity.getResources().getColor(R.color.very_light_grey));
		}
		else
		{
			// Every style is reset here because a recycled row may still carry the faded look.
			holder.icon.setAlpha(1.0f);
			holder.state.setBackgroundResource(R.drawable.status_background);
			holder.state.setTextColor(activity.getResources().getColor(R.color.white));
			holder.date.setText(state.getDate());
			holder.date.setTextColor(activity.getResources().getColor(R.color.grey));
		}
		holder.state.setText(state.getStateLocalized());
		
		return convertView;
	}
	
	/**
	 * The icon is held as a plain View; only its alpha is changed.
	 */
	static class ViewHolder {
		View icon;
        TextView state;
        TextView date;
    }

}
