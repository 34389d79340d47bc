/*
 * Walks a guest through MainActivity's main shelf: the category tab popups, the New and Hot list
 * tabs with their gallery, paging and pull-to-refresh, the See all screens, the Other tab's chain
 * of screens, and recovery after the server goes down. pull and scrollToEnd start a refresh or a
 * next-page request by hand, and each leaves the SwipeRefreshLayout spinning until the load ends.
 * The tests wait for that load to finish before asserting. Expected titles are compared with the
 * row strings and grid contents gathered by the Ui helpers.
 */
package com.telravan.pdf.ibooktest.shelf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivityTest;
import com.telravan.pdf.ibooktest.Activity.ShelfBookActivity;
import com.telravan.pdf.ibooktest.Activity.SubCateActivity;
import com.telravan.pdf.ibooktest.Adapter.AdapterGallery;
import com.telravan.pdf.ibooktest.CustomView.GalleryHeader;
import com.telravan.pdf.ibooktest.Model.DataOtherCateBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shelf's tabs and category pages through MainActivity, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest extends Ui {

	/**
	 * A pull: what the layout calls when its spinner has come down (the spinner's view animation
	 * does not run here), on the listener the screen gave it.
	 */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		// Reads SwipeRefreshLayout's private listener by reflection, which ties this helper to the
		// support library's internal field name.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// The spinner is set before the callback, as a real pull leaves it, so callers can assert
		// it is refreshing.
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Scrolls the list to its last row, as a fling to the end does; waits for the page it asks for. */
	static void scrollToEnd(ListView list, final SwipeRefreshLayout refresh) {
		// Selecting the last row, then measuring and laying out the list at its current size,
		// makes it report a scroll to the end, which asks for the next page.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// The request must already have started during layout; the spinner then stays on until the
		// page has arrived.
		assertTrue(refresh.isRefreshing());
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
	}

	@Test
	public void menuTabsOpenCategoryPopupsAndTheChosenCategorysBooks() {
		MainActivity activity = Ui.guest();
		final Fragment main = Ui.mainPage(activity, 0);
		final Button tab = (Button) main.getView().findViewById(R.id.btn_f3);
		// Waits until the category names are on screen before the tab's label is read.
		MainActivityTest.awaitText(main.getView(), "งานวิจัย");
		assertEquals("หนังสือทั่วไป", tab.getText().toString());

		// The popup's top level lists main categories; the second level starts with a back row
		// (กลับ) followed by the sub-categories, which the taps below go into, out of and into
		// again.
		tab.performClick();
		Ui.tapPopupRow(" นวนิยาย");
		Ui.tapPopupRow("กลับ");
		assertEquals(Arrays.asList(" นวนิยาย", " ประวัติศาสตร์"), Ui.popupRows());
		Ui.tapPopupRow(" นวนิยาย");
		assertEquals(Arrays.asList("กลับ", " นิยายสืบสวน", " นิยายวิทยาศาสตร์"), Ui.popupRows());
		Ui.tapPopupRow(" นิยายสืบสวน");

		// The chosen sub-category's books show on shelf page 2, the page of the third tab.
		Fragment page = Ui.shelfPage(main, 2);
		assertEquals("นิยายสืบสวน", ((TextView) page.getView().findViewById(R.id.textView_head)).getText().toString().trim());
		assertEquals(Arrays.asList("ปริศนารถไฟสายใต้", "Detective Short Stories"),
				Ui.awaitBooks((GridView) page.getView().findViewById(R.id.gridView_magazine), 2));
	}

	@Test
	public void withTheServerDownTheReconnectScreenShowsAndTryRecovers() {
		// Starts at the welcome screen, so the server can be stopped before any shelf data loads.
		MainActivity activity = MainActivityTest.start();
		TestServer.stop();
		try {
			// The user button is clicked only after the stop, so the first loads fail and the
			// retry button appears.
			MainActivityTest.clickWelcome(activity, R.id.btn_user);
			MainActivityTest.awaitPages(activity, 5);
			View main = Ui.mainPage(activity, 0).getView();
			Ui.awaitShown(main.findViewById(R.id.btn_try));
		} finally {
			// Restarted in finally, so later steps and tests have a server even if the wait fails.
			TestServer.restart();
		}
		View main = Ui.mainPage(activity, 0).getView();
		// Try reloads from the restarted server; afterwards the tabs show and the container stays
		// hidden.
		main.findViewById(R.id.btn_try).performClick();
		Ui.awaitShown(main.findViewById(R.id.tabs));
		assertEquals("นิตยสาร", ((Button) main.findViewById(R.id.btn_f4)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
	}

	@Test
	public void newTabShowsPromotedAndNewestBooksPagesOnAtTheEndAndReloadsOnPull() throws Exception {
		MainActivity activity = Ui.guest();
		final Fragment newTab = Ui.shelfPage(Ui.mainPage(activity, 0), 0);
		final ListView list = (ListView) newTab.getView().findViewById(R.id.listView_new);
		// the first page: categories 1 to 10 of the server's 12
		List<String> rows = Ui.rowsOf(list, 10);
		// Each row string is a category name followed by its books' titles in bracketed order.
		assertEquals("หนังสือทั่วไป [ปริศนารถไฟสายใต้, Starlight Colony, Detective Short Stories, ประวัติศาสตร์กรุงศรีอยุธยา]", rows.get(0));
		assertEquals("รายงานประจำปี [Annual Report 2015, รายงานประจำปี 2557]", rows.get(3));
		final AdapterGallery gallery = (AdapterGallery) ((GalleryHeader) list.findViewById(R.id.gallery_new)).getAdapter();
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Three promoted books are expected once the gallery has loaded.
				return gallery.getDataSet().size() == 3;
			}
		});
		assertEquals("Annual Report 2015 ปริศนารถไฟสายใต้ Science Monthly 05", gallery.getDataSet().get(0).getNameBook() + " "
				+ gallery.getDataSet().get(1).getNameBook() + " " + gallery.getDataSet().get(2).getNameBook());
		// a view the gallery hands back for reuse shows the book it is bound to next
		View reused = gallery.getView(0, null, list);
		gallery.getView(1, null, list);
		// The title keeps the leading space the adapter sets, so it is compared untrimmed.
		assertEquals(" Science Monthly 05", ((TextView) gallery.getView(2, reused, list).findViewById(R.id.textView_gallery)).getText().toString());

		// at the end of the list the next categories are asked for: the last two come below the ten
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) newTab.getView().findViewById(R.id.refresh);
		scrollToEnd(list, refresh);
		List<String> more = Ui.rowsOf(list, 12);
		// The first ten rows are unchanged, so the next page is appended rather than replacing
		// them.
		assertEquals(rows, more.subList(0, 10));
		assertEquals(Arrays.asList("สื่อการสอน [Teaching with Stories]", "หนังสือเด็ก [นิทานก่อนนอน]"), more.subList(10, 12));
		// at the end again the server has no more: the rows stay
		scrollToEnd(list, refresh);
		assertEquals(more, Ui.rowsOf(list, 12));

		// pulled down at the top: the gallery and the rows come anew from the server
		list.setSelection(0);
		// The dataset object is kept to show the pull replaces it with a new list instead of
		// refilling the old one.
		Object before = gallery.getDataSet();
		pull(refresh);
		assertTrue(refresh.isRefreshing());
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
		assertNotSame(before, gallery.getDataSet());
		// After the reload the list again holds all twelve rows, the same as before the pull.
		assertEquals(more, Ui.rowsOf(list, 12));
	}

	@Test
	public void hotTabShowsEachCategorysHotBooks() {
		Fragment main = Ui.mainPage(Ui.guest(), 0);
		// btn_f2 switches to the Hot tab, shelf page 1, whose list is listView_favorite.
		main.getView().findViewById(R.id.btn_f2).performClick();
		List<String> rows = Ui.rowsOf((ListView) Ui.shelfPage(main, 1).getView().findViewById(R.id.listView_favorite), 10);
		// Only the start of row 0 is checked; the message argument prints the actual row on
		// failure.
		assertTrue(rows.get(0), rows.get(0).startsWith("หนังสือทั่วไป [ประวัติศาสตร์กรุงศรีอยุธยา, ปริศนารถไฟสายใต้, "));
		assertEquals("นิตยสาร [เที่ยวเหนือ ฤดูหนาว, Science Monthly 05]", rows.get(1));
	}

	@Test
	public void seeAllOnANewOrHotRowOpensThatCategorysNewestOrHotBooks() {
		MainActivity activity = Ui.guest();
		Fragment main = Ui.mainPage(activity, 0);
		ListView list = (ListView) Ui.shelfPage(main, 0).getView().findViewById(R.id.listView_new);
		Ui.rowsOf(list, 10);
		// See all on row 2 opens that category's books; from the Hot tab below, the same three
		// come in a different order.
		Ui.seeAll(list, 2);
		ShelfBookActivity all = Ui.next(activity, ShelfBookActivity.class);
		assertEquals(Arrays.asList("Organic Farming Handbook", "Rice Yield Study", "Community Health Survey"),
				Ui.awaitBooks((GridView) all.findViewById(R.id.gridView_shelf_book), 3));
		// The opened screen's action-bar title is the category name.
		assertEquals("งานวิจัย", ((TextView) all.getSupportActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString().trim());

		main.getView().findViewById(R.id.btn_f2).performClick();
		list = (ListView) Ui.shelfPage(main, 1).getView().findViewById(R.id.listView_favorite);
		Ui.rowsOf(list, 10);
		Ui.seeAll(list, 2);
		all = Ui.next(activity, ShelfBookActivity.class);
		assertEquals(Arrays.asList("Community Health Survey", "Rice Yield Study", "Organic Farming Handbook"),
				Ui.awaitBooks((GridView) all.findViewById(R.id.gridView_shelf_book), 3));
	}

	@Test
	public void otherTabListsTheOtherCategoriesThenSubCategoriesThenTheirBooks() {
		MainActivity activity = Ui.guest();
		Fragment main = Ui.mainPage(activity, 0);
		// btn_f6 opens the Other tab as its own fragment, looked up by tag.
		main.getView().findViewById(R.id.btn_f6).performClick();
		final GridView others = (GridView) Ui.awaitFragment(activity, "OtherCateBookFragment").getView().findViewById(R.id.gridView_other);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Nine other categories are expected; entry 1 is tapped below.
				return others.getAdapter().getCount() == 9;
			}
		});
		assertEquals("คู่มือ", ((DataOtherCateBook) others.getAdapter().getItem(1)).getNameCategory());
		assertEquals("หนังสือเด็ก", ((DataOtherCateBook) others.getAdapter().getItem(8)).getNameCategory());
		Ui.tapBook(others, 1);

		SubCateActivity sub = Ui.next(activity, SubCateActivity.class);
		final GridView subs = (GridView) sub.findViewById(R.id.gridView_sub_cate);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return subs.getAdapter().getCount() == 1;
			}
		});
		assertEquals("คู่มือปฏิบัติงาน", ((DataOtherCateBook) subs.getAdapter().getItem(0)).getNameCategory());
		// The only sub-category opens its books in a further ShelfBookActivity.
		Ui.tapBook(subs, 0);

		ShelfBookActivity books = Ui.next(sub, ShelfBookActivity.class);
		assertEquals(Arrays.asList("คู่มือการใช้งานระบบ"), Ui.awaitBooks((GridView) books.findViewById(R.id.gridView_shelf_book), 1));

		// a category that the sub-category screen hands back as its result opens in the tab
		shadowOf(activity).receiveResult(sub.getIntent(), Activity.RESULT_OK, new Intent().putExtra("Name", "คู่มือ"));
		// The sub-category screen's own intent serves as the request; the wait passes once the
		// tagged fragment appears.
		Ui.awaitFragment(activity, "OtherShelfBookFragment");
	}

	@Test
	public void aDetailThatFailsToLoadInSeeAllClosesItsSpinner() {
		MainActivity activity = Ui.guest();
		ListView list = (ListView) Ui.shelfPage(Ui.mainPage(activity, 0), 0).getView().findViewById(R.id.listView_new);
		Ui.rowsOf(list, 10);
		// See all on row 3, the row shown with two books.
		Ui.seeAll(list, 3);
		ShelfBookActivity all = Ui.next(activity, ShelfBookActivity.class);
		GridView grid = (GridView) all.findViewById(R.id.gridView_shelf_book);
		Ui.awaitBooks(grid, 2);
		// The helper receives the grid once its two books are loaded.
		Ui.spinnerClosesWithTheServerDown(grid);
	}
}
