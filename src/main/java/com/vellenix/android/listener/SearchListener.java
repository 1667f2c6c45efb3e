/*
 * Forwards text from a SearchView to an OnNewQueryStringListener. The constructor attaches this
 * object as the view's text and focus listener, so creating it is enough to start receiving
 * queries.
 */
package com.vellenix.android.listener;

import android.view.View;
import android.widget.SearchView;

import com.vellenix.android.interfaces.OnNewQueryStringListener;

public class SearchListener implements SearchView.OnSuggestionListener, SearchView.OnQueryTextListener, View.OnFocusChangeListener {
	private OnNewQueryStringListener listener;
	private SearchView searchView;
	private boolean notifyOnChange = true;
	
	public SearchListener(OnNewQueryStringListener listener, SearchView searchView) {
		this.listener = listener;
		this.searchView = searchView;
		this.searchView.setOnQueryTextListener(this);
		this.searchView.setOnQueryTextFocusChangeListener(this);
	}
	
	/**
	 * When false, typing no longer reaches the listener, but submitting still does.
	 */
	public void setNotifyOnChange(boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {		
		if (notifyOnChange) {
			listener.onNewQueryString(newText);
		}
		// Returning false leaves the SearchView's own default handling in place.
		return false;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		listener.onNewQueryString(query);
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}
	
	@Override
	public boolean onSuggestionClick(int position) {
		return false;
	}
}
