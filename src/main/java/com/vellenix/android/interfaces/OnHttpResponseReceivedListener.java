/*
 * Receives a server reply with its error value, message and request code.
 */
package com.vellenix.android.interfaces;

public interface OnHttpResponseReceivedListener
{
	public void onHttpResponseReceived(Object responseObject, int error, String errorMessage, int code);
}
