package com.telravan.pdf.ibooktest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivityTest;
import com.telravan.pdf.ibooktest.Adapter.AdapterHeader;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests read and tap on the app's screens, and the parts of the host and of other
 * jobs (a download, the shelf on the server) they start from. The job test classes extend it for
 * its set-up (the Thai calendar as on Android, the server) and tear-down (what the test opened).
 */
public class Ui {

	@Before
	public void setUp() {
		GregorianThai.install();
		TestServer.start();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	public static MainActivity guest() {
		MainActivity activity = MainActivityTest.start();
		MainActivityTest.clickWelcome(activity, R.id.btn_user);
		MainActivityTest.awaitPages(activity, 5);
		return activity;
	}

	public static MainActivity member(String user, String password) {
		MainActivity activity = MainActivityTest.login(user, password, false);
		MainActivityTest.awaitPages(activity, 7);
		return activity;
	}

	/** The page at position of a pager whose adapter is a FragmentPagerAdapter. */
	public static Fragment page(FragmentManager fm, ViewPager pager, int position) {
		return fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
	}

	public static Fragment mainPage(FragmentActivity activity, int position) {
		return page(activity.getSupportFragmentManager(), (ViewPager) activity.findViewById(R.id.pager_main), position);
	}

	/** Switches the pager to the page (as the menu popup does) and returns its fragment. */
	public static Fragment page(MainActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		return mainPage(activity, position);
	}

	/** A page of the shelf pager inside a main page (main shelf, my shelf, favourites), once it is made. */
	public static Fragment shelfPage(final Fragment shelf, final int position) {
		final View view = shelf.getView();
		final ViewPager pager = (ViewPager) (view.findViewById(R.id.pager) != null ? view.findViewById(R.id.pager)
				: view.findViewById(R.id.pager_shelf));
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment page = page(shelf.getChildFragmentManager(), pager, position);
				return page != null && page.getView() != null;
			}
		});
		return page(shelf.getChildFragmentManager(), pager, position);
	}

	/** The fragment with that tag anywhere under the activity, or null. */
	public static Fragment find(FragmentActivity activity, String tag) {
		return find(activity.getSupportFragmentManager(), tag);
	}

	public static Fragment find(FragmentManager fm, String tag) {
		if (fm.findFragmentByTag(tag) != null)
			return fm.findFragmentByTag(tag);
		for (Fragment fragment : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
			Fragment found = fragment == null || !fragment.isAdded() ? null : find(fragment.getChildFragmentManager(), tag);
			if (found != null)
				return found;
		}
		return null;
	}

	public static Fragment awaitFragment(final FragmentActivity activity, final String tag) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return find(activity, tag) != null;
			}
		});
		return find(activity, tag);
	}

	/** The message of the AlertDialogConfirmFragment the activity shows, once shown; closes it. */
	public static String alert(FragmentActivity activity) {
		DialogFragment dialog = (DialogFragment) awaitFragment(activity, "AlertDialogConfirmFragment");
		String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Taps the positive button (Yes) of the AlertDialogConfirmFragment the activity shows. */
	public static void yes(FragmentActivity activity) {
		DialogFragment dialog = (DialogFragment) awaitFragment(activity, "AlertDialogConfirmFragment");
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static SharedPreferences prefs() {
		return Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	/** The rows of the latest popup list, as shown. */
	public static List<String> popupRows() {
		ListView list = popupList();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((DataPopUp) list.getItemAtPosition(i)).getName());
		}
		return rows;
	}

	public static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.listview);
	}

	/** Waits for a popup list showing the row and taps it. */
	public static void tapPopupRow(final String row) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return popupList() != null && popupRows().contains(row);
			}
		});
		ListView list = popupList();
		list.getAdapter().getView(popupRows().indexOf(row), null, list).performClick();
		idle();
	}

	/** The names of the books an adapter holds (the grids of the shelves). */
	public static List<String> books(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((DataBook) adapter.getItem(i)).getNameBook());
		}
		return names;
	}

	public static List<String> awaitBooks(final AdapterView<?> grid, final int count) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return books(grid.getAdapter()).size() == count;
			}
		});
		return books(grid.getAdapter());
	}

	/** Taps the book at position, as the grid shows it. */
	public static void tapBook(AdapterView<?> grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	/** The adapter behind a list with header views. */
	public static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Destroys what the test started: MainActivity (on the app's one bus) and the others. */
	public static void closeAll() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
		for (ServiceController<?> controller : services) {
			controller.destroy();
		}
		services.clear();
		MainActivityTest.finishAll();
	}

	/** Starts the activity that from asked for, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Runs what the app has posted to the main thread so far. */
	/** With the server stopped, the first book of grid is tapped: its spinner shows, then closes. */
	public static void spinnerClosesWithTheServerDown(AdapterView<?> grid) {
		TestServer.stop();
		try {
			tapBook(grid, 0);
			final Dialog spinner = ShadowDialog.getLatestDialog();
			assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					return !spinner.isShowing();
				}
			});
		} finally {
			TestServer.restart();
		}
	}

	public static void idle() {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 20);
	}

	/** The header names of a New/Hot list and, once each row holds its books, the books of each row. */
	public static List<String> rowsOf(final ListView list, final int categories) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				Adapter rows = rows(list);
				for (int i = 1; rows != null && i < rows.getCount(); i += 2) {
					if (books(bookGrid(list, i).getAdapter()).contains(null))
						return false;
				}
				return rows != null && rows.getCount() == 2 * categories;
			}
		});
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i += 2) {
			shown.add(((AdapterHeader) rows(list).getItem(i)).getName() + " " + books(bookGrid(list, i + 1).getAdapter()));
		}
		return shown;
	}

	public static AdapterView<?> bookGrid(ListView list, int row) {
		return (AdapterView<?>) rows(list).getView(row, null, list).findViewById(R.id.gridView_new);
	}

	public static void seeAll(ListView list, int category) {
		rows(list).getView(2 * category, null, list).findViewById(R.id.btn_see_all).performClick();
	}

	public static void awaitShown(final View view) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE && view.isShown();
			}
		});
	}

	/** Puts a book on the logged-in member's shelf on the server (or takes it off), as the app does. */
	public static void shelve(int id, boolean on) {
		final boolean[] done = { false };
		DocumentService service = new DocumentService();
		if (on) {
			service.saveDownload(new DocumentService.SaveDownloadListener() {
				public void saveDownloadSuccess() {
					done[0] = true;
				}

				public void saveDownloadFail() {
				}
			}, id, true);
		} else {
			service.deleteDocument(new DocumentService.DeleteDocumentListener() {
				public void deleteDocumentSuccess() {
					done[0] = true;
				}

				public void deleteDocumentFail() {
				}
			}, id, true);
		}
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** What a download leaves: the book on the server shelf, its local row and file. */
	public static File downloaded(File folder, int bookId) throws IOException {
		shelve(bookId, true);
		File file = new File(folder, prefs().getInt(GlobalValue.SharedPreferences.USER_ID, 0) + "_book_" + bookId + ".pdf");
		file.createNewFile();
		DataBook row = new DataBook();
		row.setBookId(bookId);
		row.setNameBook("book " + bookId);
		row.setFilePath(file.getPath());
		DatabaseHelper.getInstance().addData(row);
		return file;
	}

	/** The ids on the logged-in member's shelf on the server. */
	public static List<Integer> shelfOnServer() {
		final List<Integer> ids = new ArrayList<Integer>();
		final boolean[] done = { false };
		new DocumentService().getDocumentListByUserId(new DocumentService.GetDocumentListByUserIdListener() {
			public void getDocumentListByUserIdSuccess(DocumentListObject list) {
				for (DocumentObject document : list.getDocumentList())
					ids.add(document.getDocumentId());
				done[0] = true;
			}

			public void getDocumentListByUserIdFail() {
			}
		}, 0, true);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		return ids;
	}

	static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	/**
	 * Runs the services the app has started, as the system would (Robolectric only notes them); given
	 * types, only those (the other starts are dropped: no cover download left running, for one).
	 */
	public static void runServices(Class<?>... types) throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			if (types.length == 0 || Arrays.asList(types).contains(type))
				services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
		}
	}

	/**
	 * Counts the favourite saves the server has taken (the app posts a DataPopUp on the bus for
	 * each): a test waits for one before it acts on the next.
	 */
	public static class Saves {
		int count;

		public Saves() {
			BusProvider.getInstance().register(this);
		}

		@Subscribe
		public void saved(DataPopUp category) {
			count++;
		}

		public void await(final int total) {
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					return count == total;
				}
			});
		}

		public void close() {
			BusProvider.getInstance().unregister(this);
		}
	}
}
