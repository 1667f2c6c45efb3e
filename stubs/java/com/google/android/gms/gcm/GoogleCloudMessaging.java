package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the push service client, which no registry serves: only the members the app calls.
 * register hands back a new registration id; a received intent is read as the service sends it.
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * The type carried in the "message_type" extra; a message without one is a regular message.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		return senderIds[0] + ":" + UUID.randomUUID();
	}
}
