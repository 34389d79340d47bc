/*
 * Tests DatabaseHelper's document table under Robolectric. The first test adds rows, finds them by
 * id and by part of the Thai or English name, updates and deletes them, then checks that a
 * different user id in shared preferences hides them. The second test runs PreviewTableClearTask
 * and checks that it drops the type-3 row and its file but keeps the type-1 row.
 */
package com.telravan.pdf.ibooktest.databases;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * Builds a row in category 3 whose Thai and English names and file URL all carry the id, with
	 * the given type and local path.
	 */
	static DataBook book(int id, int type, String path) {
		DataBook book = new DataBook();
		book.setBookId(id);
		book.setCateId(3);
		book.setNameBook("คณิตศาสตร์ " + id);
		book.setNameBookEN("Math " + id);
		book.setFileUrl("http://127.0.0.1/doc/" + id + ".pdf");
		book.setFilePath(path);
		book.setType(type);
		return book;
	}

	@Test
	public void documentRowsAreKeptPerUser() {
		DatabaseHelper db = DatabaseHelper.getInstance();
		db.addData(book(1, 1, null));
		db.addData(book(2, 1, null));
		assertTrue(db.isDocContain(1));
		assertEquals(1, db.findDocument("Math 2").size());
		// "คณิต" is part of both Thai names, so both rows match, while "Math 2" matches only book
		// 2.
		assertEquals(2, db.findDocument("คณิต").size());

		assertEquals(1, db.updateBookPath(2, "/sdcard/iBook/0_book_2.pdf"));
		assertEquals(1, db.updateBookCover(2, "/sdcard/iBook/cover/doc2.png"));
		assertEquals("/sdcard/iBook/0_book_2.pdf", db.getFilePath(2));
		assertEquals("/sdcard/iBook/cover/doc2.png", db.getBook(2).getImagePath());
		// Id 9 was never added, so no row changes and the count is 0.
		assertEquals(0, db.updateBookPath(9, "/nowhere"));

		assertTrue(db.deleteDocument(1));
		assertFalse(db.isDocContain(1));
		// Deleting an id that is already gone returns false.
		assertFalse(db.deleteDocument(1));

		// another user sees none of these rows
		RuntimeEnvironment.getApplication().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE)
				.edit().putInt(GlobalValue.SharedPreferences.USER_ID, 7).commit();
		// The helper is fetched again after USER_ID becomes 7, and book 2, added under the earlier
		// user, is no longer found.
		db = DatabaseHelper.getInstance();
		assertFalse(db.isDocContain(2));
		assertNull(db.getFilePath(2));
	}

	@Test
	public void previewRowsAndTheirFilesAreClearedByTheTask() throws Exception {
		File preview = File.createTempFile("preview", ".pdf");
		DatabaseHelper db = DatabaseHelper.getInstance();
		// The preview row points at a real temp file so the test can check that the task deletes
		// it.
		db.addData(book(4, 3, preview.getPath()));
		db.addData(book(5, 1, null));

		// get() blocks until the task's background work ends, and idling the main looper then runs
		// what the task posted there.
		new PreviewTableClearTask().execute().get();
		ShadowLooper.idleMainLooper();

		db = DatabaseHelper.getInstance();
		assertFalse(db.isDocContain(4));
		assertTrue(db.isDocContain(5));
		assertFalse(preview.exists());
	}
}
