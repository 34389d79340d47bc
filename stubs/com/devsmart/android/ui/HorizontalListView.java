// Stands in for the third-party com.devsmart.android.ui.HorizontalListView: a row of adapter
// items of one width, scrolled by dragging; a tap clicks an item and setSelection scrolls to it.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private final List<View> mRecycled = new ArrayList<View>();
	private int mScrollX;
	private int mItemWidth;
	private int mFirstPosition;
	private int mSelected = INVALID_POSITION;
	private float mDownX, mLastX;
	private boolean mScrolling;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mRecycled.clear();
		mScrollX = 0;
		mItemWidth = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mSelected - mFirstPosition);
	}

	/** Scrolls the item into view and reports it selected. */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mSelected = position;
		scrollToSelection();
		requestLayout();
		if (getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, mAdapter.getItemId(position));
		}
	}

	private void scrollToSelection() {
		if (mSelected == INVALID_POSITION || mItemWidth == 0) {
			return;
		}
		int left = mSelected * mItemWidth;
		if (left < mScrollX) {
			mScrollX = left;
		} else if (left + mItemWidth > mScrollX + getWidth()) {
			mScrollX = left + mItemWidth - getWidth();
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	/** Lays out the visible items only; items are measured at the width of the first one. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int width = right - left, height = bottom - top;
		if (count == 0 || width == 0) {
			return;
		}
		if (mItemWidth == 0) {
			View first = measure(obtain(0), height);
			// Every item gets this one shared width here, while the library's view lays out each
			// item at its own measured width.
			mItemWidth = Math.max(1, first.getMeasuredWidth());
			mRecycled.add(first);
			scrollToSelection();
		}
		mScrollX = Math.max(0, Math.min(mScrollX, count * mItemWidth - width));
		mFirstPosition = mScrollX / mItemWidth;
		for (int position = mFirstPosition; position < count; position++) {
			int x = position * mItemWidth - mScrollX;
			if (x >= width) {
				break;
			}
			View child = measure(obtain(position), height);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			child.layout(x, 0, x + mItemWidth, child.getMeasuredHeight());
		}
		mRecycled.clear();
	}

	private View obtain(int position) {
		View child = mAdapter.getView(position, mRecycled.isEmpty() ? null : mRecycled.remove(0), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return child;
	}

	private View measure(View child, int height) {
		child.measure(MeasureSpec.makeMeasureSpec(mItemWidth, mItemWidth == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		return child;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	/** Dragging scrolls; a press that does not move clicks the item under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					mScrolling = true;
				}
				if (mScrolling) {
					mScrollX += (int) (mLastX - event.getX());
					requestLayout();
				}
				mLastX = event.getX();
				break;
			// Lifting the finger ends the scroll here, while the library's view goes on flinging
			// with a Scroller after the finger lifts.
			case MotionEvent.ACTION_UP:
				for (int i = 0; !mScrolling && i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, mFirstPosition + i, mAdapter.getItemId(mFirstPosition + i));
					}
				}
				break;
		}
		return true;
	}
}
