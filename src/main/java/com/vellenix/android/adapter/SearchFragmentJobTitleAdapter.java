/*
 * Fills the platform's two-line row. The base class inflates or reuses the row and writes each
 * item's toString into text1, then getView overwrites both lines from the SearchableTitle.
 */
package com.vellenix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellenix.android.interfaces.SearchableTitle;

import java.util.ArrayList;

/*
 * adapter for the suggested job titles, one row each with its title and sector
 */
public class SearchFragmentJobTitleAdapter extends ArrayAdapter<SearchableTitle> {

	public SearchFragmentJobTitleAdapter(Context context, ArrayList<SearchableTitle> titles) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, titles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call handles reuse of convertView, so only the two texts need setting here.
		View view = super.getView(position, convertView, parent);
		SearchableTitle title = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(title.getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(title.getSector());
		return view;
	}
}
