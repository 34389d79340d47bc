/*
 * Exercises MainActivity's My Shelf (menu page 1) and My Favourites (menu page 6), plus the
 * offline shelf's ShelfBookActivity. openPage reaches a page through the action bar's menu popup,
 * while awaitText and Ui.awaitBooks poll until server data fills the tab buttons and grids.
 * deleteSecond runs the long-press, delete and confirm sequence that two tests share. Shelf tests
 * put books on member2's shelf with Ui.shelve first and take them off in finally. After a delete
 * they compare both the local DatabaseHelper lists and Ui.shelfOnServer with the expected ids.
 */
package com.telravan.pdf.ibooktest.shelf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.ShelfBookActivity;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My Shelf and My Favourites through MainActivity, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MyShelfJobsTest extends Ui {

	/** Switches MainActivity's pager through its menu, as a user does. */
	static Fragment openPage(final MainActivity activity, final int page) {
		// The menu button lives in the action bar's custom view; clicking it opens a popup list
		// whose row at position page leads to pager page page.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.btn_menu).performClick();
		ListView menu = Ui.popupList();
		// Builds the row's view straight from the popup's adapter and clicks it.
		menu.getAdapter().getView(page, null, menu).performClick();
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// A page fragment can exist before its view is created, so both are checked before
				// it is returned.
				return Ui.mainPage(activity, page) != null && Ui.mainPage(activity, page).getView() != null;
			}
		});
		return Ui.mainPage(activity, page);
	}

	/**
	 * Polls until the button's text equals the given text exactly; tab labels change once
	 * categories have loaded.
	 */
	static void awaitText(final Button button, final String text) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().equals(text);
			}
		});
	}

	/**
	 * Keeps list order, so assertions on the result check order as well as membership.
	 */
	static List<Integer> ids(List<DataBook> books) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DataBook book : books)
			ids.add(book.getBookId());
		return ids;
	}

	/** A long press on the first book (delete mode), then the second book's delete, answered yes. */
	static void deleteSecond(FragmentActivity activity, final GridView grid) {
		// Waits for exactly two laid-out children, because the child indexes below assume both
		// books are present.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 2;
			}
		});
		// A long press on the first child turns on delete mode, after which the second child's
		// delete button is shown too.
		grid.getChildAt(0).performLongClick();
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildAt(1).findViewById(R.id.btn_delete).isShown();
			}
		});
		grid.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		// The confirmation is a DialogFragment tagged AlertDialogConfirmFragment that wraps an
		// AlertDialog; its positive button answers yes.
		DialogFragment question = (DialogFragment) Ui.awaitFragment(activity, "AlertDialogConfirmFragment");
		((AlertDialog) question.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the deletion's queued work run before callers assert on the grid and database.
		Ui.idle();
	}

	@Test
	public void myShelfSyncsCategoriesAndBooksStoresCoversAndDeletesTheTappedBook() throws Exception {
		MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		// Books 9 and 10 are shelved before the page opens, and the finally block unshelves both
		// whatever the outcome.
		Ui.shelve(9, true);
		Ui.shelve(10, true);
		try {
			Fragment shelf = openPage(activity, 1);
			// Runs pending services so the shelf sync that the page starts can proceed.
			Ui.runServices();
			Button reports = (Button) shelf.getView().findViewById(R.id.btn_f4);
			awaitText(reports, "รายงานประจำปี");
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// Services are run on each poll as well, so work started after the first run
					// also completes.
					Ui.runServices();
					DataBook book = DatabaseHelper.getInstance().getBook(10);
					// Waits until book 10 has a stored cover path and menu entry 3, the same index
					// as the reports page opened below, has a category image.
					return book != null && book.getImagePath() != null
							&& DatabaseHelper.getInstance().getMenuList().get(3).getCategoryImage() != null;
				}
			});
			// Book 9's cover and the category image must be real non-empty files, not only stored
			// paths.
			assertTrue(new File(DatabaseHelper.getInstance().getBook(9).getImagePath()).length() > 0);
			assertTrue(new File(DatabaseHelper.getInstance().getMenuList().get(3).getCategoryImage()).length() > 0);

			reports.performClick();
			Fragment page = Ui.shelfPage(shelf, 3);
			GridView grid = (GridView) page.getView().findViewById(R.id.gridView_magazine);
			// The first title is book 9 and the second book 10, so deleting the second must leave
			// id 9.
			assertEquals(Arrays.asList("รายงานประจำปี 2557", "Annual Report 2015"), Ui.awaitBooks(grid, 2));

			// a long press: delete mode; the second book's delete removes that book
			deleteSecond(activity, grid);
			// Delete mode stays on after the delete, as its banner shows.
			assertEquals(View.VISIBLE, page.getView().findViewById(R.id.textView_delete_mode).getVisibility());
			assertEquals(Arrays.asList("รายงานประจำปี 2557"), Ui.books(grid.getAdapter()));
			// Category id 4 is the database's id for this list, unlike shelf page index 3; only
			// book 9 is left in it.
			assertEquals(Arrays.asList(9), ids(DatabaseHelper.getInstance().getBookList(4)));
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					// The server's shelf is updated asynchronously, so it is polled rather than
					// checked once.
					return Ui.shelfOnServer().equals(Arrays.asList(9));
				}
			});
		} finally {
			Ui.shelve(9, false);
			Ui.shelve(10, false);
		}
	}

	@Test
	public void myFavouritesShowTheServersFavouritesPerCategoryAndDropAnUntickedOne() {
		MainActivity activity = Ui.member(TestServer.MEMBER, TestServer.MEMBER_PASSWORD);
		// Menu position 6 opens My Favourites for this member.
		Fragment favourites = openPage(activity, 6);
		Button general = (Button) favourites.getView().findViewById(R.id.btn_f1);
		awaitText(general, "หนังสือทั่วไป");
		general.performClick();
		// The category popup goes two levels deep, a main category and then its sub-category, and
		// the row texts carry a leading space.
		Ui.tapPopupRow(" นวนิยาย");
		Ui.tapPopupRow(" นิยายสืบสวน");
		// The chosen sub-category's books appear in shelf page 0, the page of the first tab.
		GridView novels = (GridView) Ui.shelfPage(favourites, 0).getView().findViewById(R.id.gridView_magazine);
		assertEquals(Arrays.asList("ปริศนารถไฟสายใต้"), Ui.awaitBooks(novels, 1));

		// unticked in its detail, the book leaves the list; ticked again, it is back
		Ui.Saves saves = new Ui.Saves();
		try {
			// Opening the detail saves the favourite once, hence await(1) before the first untick.
			Ui.tapBook(novels, 0);
			CheckBox tick = (CheckBox) Ui.awaitFragment(activity, "DialogBookFragment").getView().findViewById(R.id.buttonFavorite);
			assertTrue(tick.isChecked());
			saves.await(1);
			tick.performClick();
			// The favourites grid drops the book as soon as it is unticked, without the page being
			// reopened.
			Ui.awaitBooks(novels, 0);
			tick.performClick();
			Ui.awaitBooks(novels, 1);
		} finally {
			saves.close();
		}

		// The second tab's category opens in shelf page 1.
		favourites.getView().findViewById(R.id.btn_f2).performClick();
		Ui.tapPopupRow(" ท่องเที่ยว");
		GridView travel = (GridView) Ui.shelfPage(favourites, 1).getView().findViewById(R.id.gridView_magazine);
		assertEquals(Arrays.asList("เที่ยวเหนือ ฤดูหนาว"), Ui.awaitBooks(travel, 1));
	}

	@Test
	public void deletingFromACategoryOfTheOfflineShelfRemovesTheTappedBook() throws Exception {
		MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		// Books 1 and 14 both belong to category 111, the sub-category ShelfBookActivity is opened
		// for below.
		Ui.shelve(1, true);
		Ui.shelve(14, true);
		try {
			openPage(activity, 1);
			Ui.runServices();
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					// Waits until the sync has stored both books locally under category 111 before
					// the screen is opened.
					return DatabaseHelper.getInstance().getBookList(111).size() == 2;
				}
			});
			// as the offline shelf's sub-category grid opens it
			ShelfBookActivity books = Ui.open(ShelfBookActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShelfBookActivity.class)
					.putExtra("categoryId", 111).putExtra("categoryName", "นิยายสืบสวน").putExtra("parentFragmentName", true));
			GridView grid = (GridView) books.findViewById(R.id.gridView_shelf_book);
			// Local order is 1 then 14, so deleteSecond removes book 14.
			assertEquals(Arrays.asList(1, 14), ids(DatabaseHelper.getInstance().getBookList(111)));
			Ui.awaitBooks(grid, 2);
			deleteSecond(books, grid);
			// The local list keeps only book 1 right away; the server's shelf is then polled until
			// it matches.
			assertEquals(Arrays.asList(1), ids(DatabaseHelper.getInstance().getBookList(111)));
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					return Ui.shelfOnServer().equals(Arrays.asList(1));
				}
			});
		} finally {
			Ui.shelve(1, false);
			Ui.shelve(14, false);
		}
	}
}
