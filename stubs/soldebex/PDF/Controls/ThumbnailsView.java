// Stands in for the PDF tools library's ThumbnailsView: a GridView whose items, while dragging is
// allowed, can be dragged onto another item's place.
package soldebex.PDF.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class ThumbnailsView extends GridView {

	public interface OnItemDraggedListener {
		void onItemDragged(int from, int to);
	}

	private OnItemDraggedListener mListener;
	private boolean mDraggable;
	private boolean mDragging;
	private int mDragFrom = INVALID_POSITION;
	private float mDownX, mDownY;

	public ThumbnailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	/** The height above the content; nothing here is drawn in screen coordinates. */
	public void setStatusHeight(int height) {
	}

	public void setOnItemDraggedListener(OnItemDraggedListener listener) {
		mListener = listener;
	}

	public void removeDragImage() {
		mDragging = false;
	}

	/** A press that moves further than the touch slop drags the item; letting go drops it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDraggable) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				mDragFrom = pointToPosition((int) mDownX, (int) mDownY);
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (!mDragging && mDragFrom != INVALID_POSITION
						&& Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
					mDragging = true;
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mDragging) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mDragging = false;
					int to = pointToPosition((int) event.getX(), (int) event.getY());
					if (to != INVALID_POSITION && to != mDragFrom && mListener != null) {
						mListener.onItemDragged(mDragFrom, to);
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
