// Stands in for the PDF tools library's ThumbnailsViewAdapter: the page thumbnails of the
// thumbnails grid, one map per item as ThumbnailsViewFragment builds them ("item_text" the page
// number, "item_image" the thumbnail once rendered, "item_icon" true for a bookmarked page).
package soldebex.PDF.Controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import soldebex.PDF.PDFViewCtrl;

public class ThumbnailsViewAdapter extends BaseAdapter implements PDFViewCtrl.ThumbAsyncListener {
	private final Context mContext;
	private final ThumbnailsView mGrid;
	private final PDFViewCtrl mCtrl;
	private List<HashMap<String, Object>> mList;
	private final Set<Integer> mChecked = new HashSet<Integer>();
	private int mCurrentPage;
	private boolean mPauseWork;

	public ThumbnailsViewAdapter(Context context, ThumbnailsView grid, PDFViewCtrl ctrl,
			List<HashMap<String, Object>> list, int type) {
		mContext = context;
		mGrid = grid;
		mCtrl = ctrl;
		mList = list;
		mCurrentPage = ctrl.getCurrentPage();
		ctrl.setThumbAsyncListener(this);
	}

	/** type (all pages, marked, bookmarked) only chose the list. */
	public void resetAdapter(List<HashMap<String, Object>> list, int type) {
		mList = list;
		mChecked.clear();
		notifyDataSetChanged();
	}

	public void updateDataSet() {
		notifyDataSetChanged();
	}

	/** Page page is about to go: its items leave the list and later pages move up one. */
	public void updatePageNumberOnDelete(int page) {
		for (Iterator<HashMap<String, Object>> it = mList.iterator(); it.hasNext();) {
			HashMap<String, Object> item = it.next();
			int itemPage = page(item);
			if (itemPage == page) {
				it.remove();
			} else if (itemPage > page) {
				item.put("item_text", Integer.toString(itemPage - 1));
			}
		}
		if (mCurrentPage > page) {
			mCurrentPage--;
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public void toggleCheckBox(int position, boolean checked) {
		if (checked) {
			mChecked.add(position);
		} else {
			mChecked.remove(position);
		}
		notifyDataSetChanged();
	}

	public void toggleAllCheckBox(boolean checked) {
		mChecked.clear();
		for (int i = 0; checked && i < mList.size(); i++) {
			mChecked.add(i);
		}
		notifyDataSetChanged();
	}

	/** While paused no thumbnail is asked for. */
	public void setPauseWork(boolean pause) {
		mPauseWork = pause;
		if (!pause) {
			notifyDataSetChanged();
		}
	}

	public void clearOffScreenResources() {
		for (int i = 0; i < mList.size(); i++) {
			if (i < mGrid.getFirstVisiblePosition() || i > mGrid.getLastVisiblePosition()) {
				mList.get(i).put("item_image", null);
			}
		}
	}

	public void clearResources() {
		for (HashMap<String, Object> item : mList) {
			item.put("item_image", null);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.controls_thumbnails_view_grid_item, parent, false);
		}
		HashMap<String, Object> item = mList.get(position);
		int page = page(item);
		((TextView) convertView.findViewById(R.id.controls_thumbnails_view_page_number)).setText(Integer.toString(page));
		convertView.findViewById(R.id.controls_thumbnails_view_bookmark_icon)
				.setVisibility(Boolean.TRUE.equals(item.get("item_icon")) ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.controls_thumbnails_view_check);
		check.setChecked(mChecked.contains(position));
		check.setVisibility(check.isChecked() ? View.VISIBLE : View.GONE);
		convertView.setBackgroundResource(page == mCurrentPage ? R.color.pdf_selected : android.R.color.transparent);
		ImageView image = (ImageView) convertView.findViewById(R.id.controls_thumbnails_view_image);
		Bitmap bitmap = (Bitmap) item.get("item_image");
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.ic_logo_large);
			if (!mPauseWork) {
				mCtrl.getThumbAsync(page);
			}
		}
		return convertView;
	}

	@Override
	public void onThumbReceived(int page, int[] argb, int width, int height) {
		boolean changed = false;
		for (HashMap<String, Object> item : mList) {
			if (page(item) == page && item.get("item_image") == null) {
				item.put("item_image", Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
				changed = true;
			}
		}
		if (changed) {
			notifyDataSetChanged();
		}
	}

	private static int page(HashMap<String, Object> item) {
		return Integer.parseInt(item.get("item_text").toString());
	}
}
