/*
 * Runs one HTTP request off the main thread through SynchronServerTask, then hands the unwrapped
 * result to a listener on the main thread. With no argument it sends a GET; otherwise the first
 * argument becomes the POST body. The listener receives the data, the error code and message, and
 * the request code.
 */
package com.vellenix.android.network;

import android.os.AsyncTask;

import com.vellenix.android.interfaces.OnHttpResponseReceivedListener;

import org.json.JSONObject;

public class JsonToServerTask extends AsyncTask<Object, Void, JSONObject> {
	public static final int NO_ERROR = 0;
	/**
	 * Also the fallback code when the server reports an error without its own errorCode.
	 */
	public static final int ERROR = 65535;
	public static final int ERROR_NO_TOKEN = 1;
	public static final int ERROR_INVALID_TOKEN = 2;
	public static final int ERROR_NO_MATCHES = 12;
	
	private int error;
	private SynchronServerTask synchronServerTask;
	private OnHttpResponseReceivedListener listener;
	/**
	 * Echoed back to the listener so that one listener can tell several requests apart.
	 */
	private int code;
	
	public JsonToServerTask(String url, OnHttpResponseReceivedListener listener, int code) {
		this.listener = listener;
		this.code = code;
		// Built here, so the stored token is read when the task is constructed, not when it runs.
		synchronServerTask = new SynchronServerTask(url);
		error = NO_ERROR;
	}
	
	@Override
	protected JSONObject doInBackground(Object... objects) {
		JSONObject result = null;
		if (objects == null || objects.length == 0) {
			result = synchronServerTask.doHttpGet();
		}
		else {
			result = synchronServerTask.doHttpPost(objects[0]);
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (listener != null) {
			Object data = checkJsonObject(result);
			listener.onHttpResponseReceived(data, error, synchronServerTask.getErrorMessage(), code);
		}
	}
	
	/**
	 * error is copied only when data is null. A success without data copies 0, so callers must
	 * check data for null too.
	 */
	private Object checkJsonObject(JSONObject jsonObject) {
		Object data = synchronServerTask.checkJsonObject(jsonObject);
		if (data == null) {
			error = synchronServerTask.getErrorCode();
		}
		return data;
	}
	
	public String getErrorMessage() {
		return synchronServerTask.getErrorMessage();
	}
}
