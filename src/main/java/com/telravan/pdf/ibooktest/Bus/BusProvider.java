package com.telravan.pdf.ibooktest.Bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app. Otto delivers on the main thread only, so postQueue hands an
 * event from any thread to the main looper before posting it.
 */
public class BusProvider extends Bus {
	private static final BusProvider BUS = new BusProvider();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static BusProvider getInstance() {
		return BUS;
	}

	public void postQueue(final Object event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				post(event);
			}
		});
	}
}
