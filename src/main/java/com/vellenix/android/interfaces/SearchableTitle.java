/*
 * Searchable item exposing an id, a title and a sector.
 */
package com.vellenix.android.interfaces;

public interface SearchableTitle
{

	long getId();
	String getTitle();
	String getSector();
	
}
