/*
 * Passes both typed and submitted search text straight to a SearchFragment. It does not attach
 * itself, so the caller must register it on the SearchView.
 */
package com.vellenix.android.listener;

import android.view.View;
import android.widget.SearchView;

import com.vellenix.android.fragments.SearchFragment;

public class TitleSearchListener implements SearchView.OnQueryTextListener, View.OnFocusChangeListener {
	private SearchFragment fragment;
	private SearchView searchView;
	public TitleSearchListener(SearchFragment fragment, SearchView searchView) {
		this.fragment = fragment;
		this.searchView = searchView;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {		
		fragment.onNewQueryString(newText);
		// false keeps the SearchView's default handling.
		return false;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		fragment.onNewQueryString(query);
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
