/*
 * Callback a data holder runs after its data changes.
 */
package com.vellenix.android.interfaces;

public interface OnDataChangedListener
{

	public void onDataChanged();
}
