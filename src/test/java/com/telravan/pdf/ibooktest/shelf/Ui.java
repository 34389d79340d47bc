package com.telravan.pdf.ibooktest.shelf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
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

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivityTest;
import com.telravan.pdf.ibooktest.Adapter.AdapterHeader;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import com.squareup.otto.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the shelf tests read and tap on the app's screens. */
final class Ui {
	private Ui() {
	}

	/** The page at position of a pager whose adapter is a FragmentPagerAdapter. */
	static Fragment page(FragmentManager fm, ViewPager pager, int position) {
		return fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
	}

	static Fragment mainPage(FragmentActivity activity, int position) {
		return page(activity.getSupportFragmentManager(), (ViewPager) activity.findViewById(R.id.pager_main), position);
	}

	/** A page of the shelf pager inside a main page (main shelf, my shelf, favourites), once it is made. */
	static Fragment shelfPage(final Fragment shelf, final int position) {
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
	static Fragment find(FragmentActivity activity, String tag) {
		return find(activity.getSupportFragmentManager(), tag);
	}

	static Fragment find(FragmentManager fm, String tag) {
		if (fm.findFragmentByTag(tag) != null)
			return fm.findFragmentByTag(tag);
		for (Fragment fragment : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
			Fragment found = fragment == null || !fragment.isAdded() ? null : find(fragment.getChildFragmentManager(), tag);
			if (found != null)
				return found;
		}
		return null;
	}

	static Fragment await(final FragmentActivity activity, final String tag) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return find(activity, tag) != null;
			}
		});
		return find(activity, tag);
	}

	/** The rows of the latest popup list, as shown. */
	static List<String> popupRows() {
		ListView list = popupList();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((DataPopUp) list.getItemAtPosition(i)).getName());
		}
		return rows;
	}

	static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.listview);
	}

	/** Waits for a popup list showing the row and taps it. */
	static void tapPopupRow(final String row) {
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
	static List<String> books(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((DataBook) adapter.getItem(i)).getNameBook());
		}
		return names;
	}

	static List<String> awaitBooks(final AdapterView<?> grid, final int count) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return books(grid.getAdapter()).size() == count;
			}
		});
		return books(grid.getAdapter());
	}

	/** Taps the book at position, as the grid shows it. */
	static void tapBook(AdapterView<?> grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	/** The adapter behind a list with header views. */
	static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Destroys what the test started: MainActivity (on the app's one bus) and the others. */
	static void closeAll() {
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
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Runs what the app has posted to the main thread so far. */
	static void idle() {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 20);
	}

	/** The header names of a New/Hot list and, once each row holds its books, the books of each row. */
	static List<String> rowsOf(final ListView list, final int categories) {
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

	static AdapterView<?> bookGrid(ListView list, int row) {
		return (AdapterView<?>) rows(list).getView(row, null, list).findViewById(R.id.gridView_new);
	}

	static void seeAll(ListView list, int category) {
		rows(list).getView(2 * category, null, list).findViewById(R.id.btn_see_all).performClick();
	}

	static MainActivity member(String user, String password) {
		MainActivity activity = MainActivityTest.login(user, password, false);
		MainActivityTest.awaitPages(activity, 7);
		return activity;
	}

	static MainActivity guest() {
		MainActivity activity = MainActivityTest.start();
		MainActivityTest.clickWelcome(activity, R.id.btn_user);
		MainActivityTest.awaitPages(activity, 5);
		return activity;
	}

	static void awaitShown(final View view) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE && view.isShown();
			}
		});
	}

	/** Puts a book on the logged-in member's shelf on the server (or takes it off), as the app does. */
	static void shelve(int id, boolean on) {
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

	/** The ids on the logged-in member's shelf on the server. */
	static List<Integer> shelfOnServer() {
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

	/** Runs the services the app has started, as the system would (Robolectric only notes them). */
	static void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
		}
	}

	/**
	 * Counts the favourite saves the server has taken (the app posts a DataPopUp on the bus for
	 * each): a test waits for one before it acts on the next.
	 */
	public static class Saves {
		int count;

		Saves() {
			BusProvider.getInstance().register(this);
		}

		@Subscribe
		public void saved(DataPopUp category) {
			count++;
		}

		void await(final int total) {
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					return count == total;
				}
			});
		}

		void close() {
			BusProvider.getInstance().unregister(this);
		}
	}
}
