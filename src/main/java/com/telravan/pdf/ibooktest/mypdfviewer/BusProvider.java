package com.telravan.pdf.ibooktest.mypdfviewer;

import com.squareup.otto.Bus;

/**
 * The viewer's way to the app's one shared bus, so a post anywhere reaches the viewer's
 * subscribers too.
 */
public final class BusProvider {

	public static Bus getInstance() {
		return com.telravan.pdf.ibooktest.Bus.BusProvider.getInstance();
	}

	private BusProvider() {
	}
}
