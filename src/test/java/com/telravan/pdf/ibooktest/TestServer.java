package com.telravan.pdf.ibooktest;

import android.os.Looper;

import java.net.URI;
import java.util.concurrent.Callable;

import server.BookServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement REST server (stubs/server) for tests: started once per JVM on a free local port,
 * with the app pointed at it through the "ibook.endpoint" property that RestBuilder reads.
 * Robolectric loads this class anew in each sandbox, so the property, not a static field, tells
 * whether the server already runs. The server keeps its state (passwords, shelves, favourites) for
 * the whole JVM: a test that changes it puts it back.
 */
public final class TestServer {

	public static final String MEMBER = "member1", MEMBER_PASSWORD = "pass1234";
	public static final String MEMBER2 = "member2", MEMBER2_PASSWORD = "secret99";

	private TestServer() {
	}

	/** The server's address; call it before the app makes its first request. */
	public static synchronized String start() {
		String url = System.getProperty("ibook.endpoint");
		if (url == null) {
			url = launch(0);
			System.setProperty("ibook.endpoint", url);
		}
		return url;
	}

	/** Starts a server and keeps it among the properties too, for stop() from any sandbox. */
	static String launch(int port) {
		try {
			BookServer server = BookServer.start(port);
			System.getProperties().put("ibook.server", server);
			return server.url();
		} catch (Exception e) {
			throw new IllegalStateException("book server did not start", e);
		}
	}

	/** The server goes down: the app's requests fail until restart(). */
	public static void stop() {
		Object server = System.getProperties().get("ibook.server");
		try {
			server.getClass().getMethod("stop").invoke(server);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The server comes back at the same address, started anew from its data file (as the tests
	 * leave the data, putting back what they change): the tokens it issued are gone, so the app
	 * registers again.
	 */
	public static void restart() {
		launch(URI.create(start()).getPort());
	}

	/**
	 * Runs the main looper (where Retrofit delivers its callbacks) until done is true; false after
	 * timeoutMs.
	 */
	public static boolean idleUntil(Callable<Boolean> done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call())
					return true;
				if (System.currentTimeMillis() > end)
					return false;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** idleUntil with a 30 s limit (a cold JVM on a busy machine is slow to its first answer), failing the test when it runs out. */
	public static void await(Callable<Boolean> done) {
		if (!idleUntil(done, 30000))
			throw new AssertionError("no answer from the app's request within 30 s");
	}
}
