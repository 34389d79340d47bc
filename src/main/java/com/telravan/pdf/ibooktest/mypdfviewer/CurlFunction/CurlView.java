package com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plain view in the place of the OpenGL page-curl renderer: it draws the provider's bitmap of
 * the current page (two pages side by side in view mode 2) inside the margins, a horizontal swipe
 * turns the page, and the back key leaves through CurlActivity.gotoPage with the 1-based page.
 */
public class CurlView extends View {

	public interface BitmapProvider {
		public Bitmap getBitmap(int width, int height, int index);

		public int getBitmapCount();
	}

	public interface SizeChangedObserver {
		public void onSizeChanged(int width, int height);
	}

	// The provider may be set from CurlActivity's worker thread.
	private volatile BitmapProvider mBitmapProvider;
	private BitmapProvider mDrawnProvider;
	private SizeChangedObserver mSizeChangedObserver;
	/** Bitmaps of the pages on show, by index; emptied when the page or the size changes. */
	private final SparseArray<Bitmap> mShown = new SparseArray<Bitmap>();
	private volatile int mCurrentIndex = 0;
	private int mViewMode = 1;
	private float[] mMargins = new float[4];
	private String file_path;
	private float mDownX;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestFocus();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) {
		mBitmapProvider = bitmapProvider;
		postInvalidate();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = Math.max(0, index);
		mShown.clear();
		postInvalidate();
	}

	/** 1 shows one page, 2 two pages side by side. */
	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		mShown.clear();
		invalidate();
	}

	/** Margins as parts of the view's width and height. */
	public void setMargins(float left, float top, float right, float bottom) {
		mMargins = new float[] { left, top, right, bottom };
		invalidate();
	}

	/** Landscape already shows two pages through setViewMode(2). */
	public void set2PagesLandscape(boolean twoPages) {
	}

	public void setFile_path(String filePath) {
		this.file_path = filePath;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mShown.clear();
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		BitmapProvider provider = mBitmapProvider;
		if (provider != mDrawnProvider) {
			mShown.clear();
			mDrawnProvider = provider;
		}
		if (provider == null) {
			return;
		}
		float left = mMargins[0] * getWidth(), top = mMargins[1] * getHeight();
		int slotWidth = (int) ((getWidth() * (1 - mMargins[0] - mMargins[2])) / mViewMode);
		int slotHeight = (int) (getHeight() * (1 - mMargins[1] - mMargins[3]));
		if (slotWidth <= 0 || slotHeight <= 0) {
			return;
		}
		for (int i = 0; i < mViewMode && mCurrentIndex + i < provider.getBitmapCount(); i++) {
			int index = mCurrentIndex + i;
			Bitmap page = mShown.get(index);
			if (page == null || page.isRecycled()) {
				page = provider.getBitmap(slotWidth, slotHeight, index);
				mShown.put(index, page);
			}
			canvas.drawBitmap(page, left + i * slotWidth + (slotWidth - page.getWidth()) / 2f,
					top + (slotHeight - page.getHeight()) / 2f, null);
		}
	}

	/** A horizontal swipe longer than 48dp turns the page: right to left goes on. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && mBitmapProvider != null) {
			float dx = event.getX() - mDownX;
			int index = mCurrentIndex + (dx < 0 ? mViewMode : -mViewMode);
			if (Math.abs(dx) > 48 * getResources().getDisplayMetrics().density
					&& index >= 0 && index < mBitmapProvider.getBitmapCount()) {
				Log.d(getClass().getSimpleName(), "page index " + index);
				setCurrentIndex(index);
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getContext() instanceof CurlActivity) {
			((CurlActivity) getContext()).gotoPage(mCurrentIndex + 1, getContext(), file_path);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
