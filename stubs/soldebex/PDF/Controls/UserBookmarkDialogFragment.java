// Stands in for the PDF tools library's UserBookmarkDialogFragment: the user's bookmarks of one
// file (kept in the app's preferences, per file path), listed in a dialog that also adds the
// current page.
package soldebex.PDF.Controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.soldebex.pdf.tools.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class UserBookmarkDialogFragment extends DialogFragment {
	private static final String PREFERENCES = "soldebex_user_bookmarks";
	private static final String ARG_FILE = "file";
	private static final String ARG_PAGE = "page";

	public interface UserBookmarkDialogFragmentListener {
		void onUserBookmarkClicked(int pageNum);

		void onUserBookmarkAdded(int pageNum);
	}

	public static class UserBookmarkItem {
		public int pageNumber;
		public String title;
	}

	/** objNum names the page in the SDK; bookmarks here follow page numbers instead. */
	public static UserBookmarkDialogFragment newInstance(String file, int page, long objNum) {
		UserBookmarkDialogFragment fragment = new UserBookmarkDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_FILE, file);
		args.putInt(ARG_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String file = getArguments().getString(ARG_FILE);
		final int page = getArguments().getInt(ARG_PAGE);
		final List<UserBookmarkItem> items = getUserBookmarks(getActivity(), file);
		String[] titles = new String[items.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = items.get(i).title;
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.controls_user_bookmark_title)
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener().onUserBookmarkClicked(items.get(which).pageNumber);
					}
				})
				.setPositiveButton(getString(R.string.controls_user_bookmark_add, page), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<Integer> pages = pages(getActivity(), file);
						if (!pages.contains(page)) {
							pages.add(page);
							store(getActivity(), file, pages);
						}
						listener().onUserBookmarkAdded(page);
					}
				})
				.setNegativeButton(R.string.controls_misc_cancel, null)
				.create();
	}

	private UserBookmarkDialogFragmentListener listener() {
		return (UserBookmarkDialogFragmentListener) getActivity();
	}

	/** The file's bookmarks in the order they were added; safe on a worker thread. */
	public static List<UserBookmarkItem> getUserBookmarks(Context context, String file) {
		List<UserBookmarkItem> items = new ArrayList<UserBookmarkItem>();
		for (Integer page : pages(context, file)) {
			UserBookmarkItem item = new UserBookmarkItem();
			item.pageNumber = page;
			item.title = "Page " + page;
			items.add(item);
		}
		return items;
	}

	/** A page moved from one place to another: bookmarks follow their pages. */
	public static void pageMoved(Context context, String file, Long fromObjNum, Long toObjNum, int from, int to) {
		List<Integer> pages = pages(context, file);
		for (int i = 0; i < pages.size(); i++) {
			int page = pages.get(i);
			if (page == from) {
				page = to;
			} else if (from < to && page > from && page <= to) {
				page--;
			} else if (from > to && page >= to && page < from) {
				page++;
			}
			pages.set(i, page);
		}
		store(context, file, pages);
	}

	/** A page was deleted: its bookmarks go, later pages move up one. */
	public static void pageDeleted(Context context, String file, Long objNum, int page, int pageCount) {
		List<Integer> pages = new ArrayList<Integer>();
		for (Integer p : pages(context, file)) {
			if (p != page) {
				pages.add(p > page ? p - 1 : p);
			}
		}
		store(context, file, pages);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static List<Integer> pages(Context context, String file) {
		List<Integer> pages = new ArrayList<Integer>();
		try {
			JSONArray array = new JSONArray(preferences(context).getString(file, "[]"));
			for (int i = 0; i < array.length(); i++) {
				pages.add(array.getInt(i));
			}
		} catch (JSONException e) {
			// unreadable: no bookmarks
		}
		return pages;
	}

	private static void store(Context context, String file, List<Integer> pages) {
		preferences(context).edit().putString(file, new JSONArray(pages).toString()).commit();
	}
}
