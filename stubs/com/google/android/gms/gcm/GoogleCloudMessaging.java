/*
 * Stand-in for Google Play Services' GoogleCloudMessaging, which no public registry serves.
 * register() hands out a registration id made on this device; nothing is sent anywhere.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private String registrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
		}
		return registrationId;
	}
}
