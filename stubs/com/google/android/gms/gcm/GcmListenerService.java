/*
 * Stand-in for Google Play Services' GcmListenerService: a plain Service whose subclass receives
 * push messages through onMessageReceived (called directly, as the GCM host would).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public void onMessageReceived(String from, Bundle data) {
	}

	public void onMessageSent(String msgId) {
	}

	public void onSendError(String msgId, String error) {
	}

	public void onDeletedMessages() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
