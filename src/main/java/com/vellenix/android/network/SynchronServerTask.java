/*
 * Sends blocking HTTP requests to one URL, reads the reply as JSON and unwraps the server's status
 * envelope. A request returns the parsed object or null. checkJsonObject then yields the data on
 * success, or records an error message and code. The error fields keep the last failure and are
 * never reset; JsonToServerTask creates one instance per task.
 */
package com.vellenix.android.network;

import android.preference.PreferenceManager;
import android.util.Log;

import com.vellenix.android.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SynchronServerTask {
	private String errorMessage;
	private int errorCode;
	private String url;
	private String token;
	
	public SynchronServerTask(String url) {
		this.url = url;
		// Read once from the default preferences, so a token saved later is not seen by this
		// instance. When there is none, requests go out without the User-Token header.
		this.token = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("token", null);
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public JSONObject doHttpPost(Object jsonObject) {
		try {
			HttpParams params = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(params);
			HttpPost httpost = new HttpPost(url);
			if (jsonObject != null) {
				// The body is the argument's toString, encoded as UTF-8; a null argument sends a
				// POST with no body.
				StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
				httpost.setEntity(se);
			}
			if (token != null) {
				httpost.setHeader("User-Token", token);
			}
			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(httpost);
			
			return httpResponseToJson(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any network or encoding failure is printed and yields null with the ERROR code.
		errorCode = JsonToServerTask.ERROR;
		errorMessage = "No connection to the server";
		return null;
	}
	
	public JSONObject doHttpGet() {
		HttpGet httpGetRequest = new HttpGet(url);
		if (token != null) {
			httpGetRequest.setHeader("User-Token", token);
		}
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGetRequest);
			return httpResponseToJson(httpResponse);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		errorCode = JsonToServerTask.ERROR;
		errorMessage = "No connection to the server";
		return null;
	}
	
	public JSONObject httpResponseToJson(HttpResponse response) {
		if (response != null) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				// Only the first line of the body is read and parsed. A null response, an empty
				// body or a parse error gives null without setting the error fields.
				String s = br.readLine();
				br.close();
				if (s != null) {
					return new JSONObject(s);
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			} 
		}
		return null;
	}
	
	public Object checkJsonObject(JSONObject json) {
		if (json != null) {
			JSONObject status = json.optJSONObject("status");
			if (status != null) {
				String code = status.optString("code");
				// optString returns an empty string when the code is missing, so that case falls
				// through to the error branch.
				if (code != null && code.equals("success")) {
					JSONObject jsonData = json.optJSONObject("data");
					// On success, data is returned as an object if it is one, else as an array;
					// success with neither returns null.
					if (jsonData != null) {
						return jsonData;
					}
					else {
						JSONArray jsonDataArray = json.optJSONArray("data");
						if (jsonDataArray != null) {
							return jsonDataArray;
						}
					}
				}
				else {
					// A missing code counts as an error, while any other non-success code returns
					// null without setting the error fields. For example,
					// {"status":{"code":"error","message":"x","errorCode":2}} stores "x" and 2,
					// ERROR_INVALID_TOKEN.
					if (status.optString("code", "error").equals("error")) {
						errorMessage = status.optString("message", "Unknown error");
						errorCode = status.optInt("errorCode", JsonToServerTask.ERROR);
						Log.e("Error", "Message: " + errorMessage + "\nCode: " + errorCode);
					}
				}
			}
		}
		return null;
	}
}
