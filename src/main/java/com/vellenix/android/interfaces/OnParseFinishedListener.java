/*
 * Called by a JSON parser once its parsing has finished.
 */
package com.vellenix.android.interfaces;

public interface OnParseFinishedListener
{
	public void onParseFinished();
}
