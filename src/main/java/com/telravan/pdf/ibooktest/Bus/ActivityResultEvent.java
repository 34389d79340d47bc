package com.telravan.pdf.ibooktest.Bus;

import android.content.Intent;

/**
 * An activity result handed from MainActivity to its fragments over the bus.
 */
public class ActivityResultEvent {
	private int requestCode;
	private int resultCode;
	private Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Intent getData() {
		return data;
	}
}
