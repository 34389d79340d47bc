/*
 * Builds its list once in onCreateDialog from the document set through setmPDFDoc, so that setter
 * must run before the dialog is shown. The click listener captures the same bookmark list, so the
 * tapped position maps back to the entry whose title was shown.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.ViewFunction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Bookmark;
import soldebex.PDF.Controls.AsyncTaskForList;
import soldebex.PDF.PDFDoc;

/**
 * Lists the document's outline (its top-level entries). A pick hands the entry's 1-based page to
 * the host activity, which implements OnBookmarkSelectedListener, and closes the dialog.
 */
public class BookmarkDlg extends DialogFragment {

	public interface OnBookmarkSelectedListener {
		void onBookmarkSelected(int pageNum);
	}

	private PDFDoc mPDFDoc;

	public void setmPDFDoc(PDFDoc doc) {
		mPDFDoc = doc;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ArrayList<Bookmark> found = AsyncTaskForList.getChildrenBookmarks(mPDFDoc);
		// A null result becomes an empty list, so the dialog opens with no items instead of
		// failing on size().
		final ArrayList<Bookmark> bookmarks = found == null ? new ArrayList<Bookmark>() : found;
		String[] titles = new String[bookmarks.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = bookmarks.get(i).getTitle();
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.demo_outline_title)
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The chain from action to destination to page can throw
							// PDFNetException for an entry with no page target; the catch then
							// skips the callback.
							int page = bookmarks.get(which).getAction().getDest().getPage().getIndex();
							((OnBookmarkSelectedListener) getActivity()).onBookmarkSelected(page);
						} catch (PDFNetException e) {
							Log.e(getClass().getSimpleName(), "Bookmark without a page: " + e.getMessage());
						}
						// Runs after both the delivered and the failed case, so a tap always
						// closes the dialog.
						dismiss();
					}
				})
				.create();
	}
}
