/*
 * Receives a new search query string from a search listener.
 */
package com.vellenix.android.interfaces;

public interface OnNewQueryStringListener
{
	public void onNewQueryString(String query);
}
