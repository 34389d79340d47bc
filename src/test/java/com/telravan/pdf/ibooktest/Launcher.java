package com.telravan.pdf.ibooktest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app under Robolectric as on a phone (not a test: run by `mvn -q test-compile
 * exec:java@app`): MainActivity against the replacement server (started here unless the
 * ibook.endpoint property names one), then prints the screen's view tree and writes it as a PNG,
 * with any dialog that is showing (the welcome, the login error) printed and drawn on top.
 * Arguments (the app.args property): "guest", or "member USER PASSWORD", then optionally "page N"
 * (0 main shelf, 1 my shelf, 2 settings, 3 calendar, 4 search, 5 profile, 6 favourites) and
 * "png FILE" (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		StringBuilder joined = new StringBuilder();
		for (String arg : args) {
			joined.append(arg).append(' ');
		}
		if (System.getProperty("app.args") == null) {
			System.setProperty("app.args", joined.toString().trim());
		}
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric leaves threads running
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// th_TH gets the Gregorian calendar, as on Android
		GregorianThai.install();
		System.out.println("server: " + TestServer.start());
		String[] args = System.getProperty("app.args", "").trim().split("\\s+");
		String png = "target/screen.png";
		final MainActivity activity;
		int i = 0;
		if (args[0].equals("member")) {
			activity = MainActivityTest.login(args[1], args[2], false);
			// the member's pages, or the login error dialog (not the form's own "Loading . .")
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					for (Dialog dialog : shown()) {
						if (!(dialog instanceof ProgressDialog)) {
							return true;
						}
					}
					return ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getCount() == 7;
				}
			});
			i = 3;
		} else if (args[0].equals("guest")) {
			activity = MainActivityTest.start();
			MainActivityTest.clickWelcome(activity, R.id.btn_user);
			MainActivityTest.awaitPages(activity, 5);
			i = 1;
		} else {
			activity = MainActivityTest.start();
		}
		for (; i + 1 < args.length; i += 2) {
			if (args[i].equals("page")) {
				((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(Integer.parseInt(args[i + 1]), false);
			} else if (args[i].equals("png")) {
				png = args[i + 1];
			}
		}
		// let the page load what it asks the server for
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 3000);

		View root = activity.getWindow().getDecorView();
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : shown()) {
			View window = dialog.getWindow().getDecorView();
			System.out.println("dialog:");
			print(window, "  ");
			canvas.save();
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png);
	}

	/** The dialogs showing, in the order they were shown. */
	static List<Dialog> shown() {
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// a dialog fragment's dialog is listed at each show()
			if (dialog.isShowing() && !shown.contains(dialog)) {
				shown.add(dialog);
			}
		}
		return shown;
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (Resources.NotFoundException e) {
			// an id made in code
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
