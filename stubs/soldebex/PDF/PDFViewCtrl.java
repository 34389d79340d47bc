// Stands in for the PDF SDK's PDFViewCtrl: a plain ViewGroup that shows the current page of a
// PDFDoc (rendered by PDFBox off the UI thread), turns pages on a horizontal swipe and renders
// thumbnails for its listeners.
package soldebex.PDF;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Tools.ToolManager;

public class PDFViewCtrl extends ViewGroup {
	private static final String TAG = "PDFViewCtrl";
	/** Thumbnails fit in a square of this many pixels. */
	private static final int THUMB_SIZE = 160;

	public interface PageChangeListener {
		void onPageChange(int oldPage, int curPage, int pageChangeState);
	}

	public interface ThumbAsyncListener {
		void onThumbReceived(int page, int[] argb, int width, int height);
	}

	public interface DocumentDownloadListener {
		void onDownloadEvent(int type, int page, int downloaded, int count, String message);
	}

	public interface RenderingListener {
		void onRenderingStarted();

		void onRenderingFinished();
	}

	private PDFDoc mDoc;
	private int mCurrentPage;
	private Bitmap mPageBitmap;
	private PageChangeListener mPageChangeListener;
	private final List<ThumbAsyncListener> mThumbListeners = new ArrayList<ThumbAsyncListener>();
	private final Set<Integer> mThumbRequests = new HashSet<Integer>();
	/** Raised by cancelAllThumbRequests, so thumbnails asked for before are dropped. */
	private int mThumbGeneration;
	private float mDownX;

	public PDFViewCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** Shows page 1 of doc; no page change is reported for it. */
	public void setDoc(PDFDoc doc) {
		mDoc = doc;
		mCurrentPage = doc != null && doc.getPageCount() > 0 ? 1 : 0;
		mThumbRequests.clear();
		renderPage();
	}

	public PDFDoc getDoc() {
		return mDoc;
	}

	public void closeDoc() {
		setDoc(null);
	}

	public int getPageCount() {
		return mDoc == null ? 0 : mDoc.getPageCount();
	}

	/** 1-based. */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/** Reports (page, page, 1) once the page has changed; false for a page the document lacks. */
	public boolean setCurrentPage(int page) {
		if (page < 1 || page > getPageCount()) {
			return false;
		}
		if (page != mCurrentPage) {
			mCurrentPage = page;
			renderPage();
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageChange(page, page, 1);
			}
		}
		return true;
	}

	/** After pages were moved or removed: keeps the current page inside the document and redraws it. */
	public void updatePageLayout() {
		mCurrentPage = Math.min(Math.max(mCurrentPage, 1), getPageCount());
		mThumbRequests.clear();
		renderPage();
	}

	public void update() {
		renderPage();
	}

	public void setPageChangeListener(PageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/** Listeners are kept together: each one gets every thumbnail. */
	public void setThumbAsyncListener(ThumbAsyncListener listener) {
		if (!mThumbListeners.contains(listener)) {
			mThumbListeners.add(listener);
		}
	}

	/** Renders page's thumbnail off the UI thread and hands it to the listeners on the UI thread. */
	public void getThumbAsync(final int page) {
		final PDFDoc doc = mDoc;
		final int generation = mThumbGeneration;
		if (doc == null || !mThumbRequests.add(page)) {
			return;
		}
		new AsyncTask<Void, Void, BufferedImage>() {
			@Override
			protected BufferedImage doInBackground(Void... params) {
				try {
					return doc.getPage(page).render(THUMB_SIZE, THUMB_SIZE);
				} catch (PDFNetException e) {
					Log.e(TAG, "thumbnail of page " + page + ": " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(BufferedImage image) {
				if (generation != mThumbGeneration) {
					return;
				}
				mThumbRequests.remove(page);
				if (image == null || doc != mDoc) {
					return;
				}
				int[] argb = Page.argb(image);
				for (ThumbAsyncListener listener : new ArrayList<ThumbAsyncListener>(mThumbListeners)) {
					listener.onThumbReceived(page, argb, image.getWidth(), image.getHeight());
				}
			}
		}.execute();
	}

	public void cancelAllThumbRequests() {
		mThumbGeneration++;
		mThumbRequests.clear();
	}

	public void docLock(boolean cancelRendering) {
		mDoc.lock();
	}

	public void docUnlock() {
		if (mDoc != null) {
			mDoc.unlock();
		}
	}

	/** Renders the current page to fit the view, off the UI thread, then draws it. */
	private void renderPage() {
		final PDFDoc doc = mDoc;
		final int page = mCurrentPage;
		final int width = getWidth(), height = getHeight();
		if (doc == null || page < 1 || width == 0 || height == 0) {
			mPageBitmap = null;
			invalidate();
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return Page.toBitmap(doc.getPage(page).render(width, height));
				} catch (PDFNetException e) {
					Log.e(TAG, "page " + page + ": " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (doc == mDoc && page == mCurrentPage) {
					mPageBitmap = bitmap;
					invalidate();
				}
			}
		}.execute();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		renderPage();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPageBitmap != null) {
			canvas.drawBitmap(mPageBitmap, (getWidth() - mPageBitmap.getWidth()) / 2f,
					(getHeight() - mPageBitmap.getHeight()) / 2f, null);
		}
	}

	/** A horizontal swipe longer than 48dp turns the page: right to left goes on. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX;
			if (Math.abs(dx) > 48 * getResources().getDisplayMetrics().density) {
				setCurrentPage(mCurrentPage + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}

	/** Public, as the activity hands its configuration changes on; a new size re-renders the page. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void openURL(String url, String cacheFile, String password, Object options) throws PDFNetException {
		throw new PDFNetException("Opening a document from a URL is not available");
	}

	public void destroy() {
		cancelAllThumbRequests();
		mThumbListeners.clear();
		mPageBitmap = null;
	}

	public void setDocumentDownloadListener(DocumentDownloadListener listener) {
	}

	public void setToolManager(ToolManager toolManager) {
	}

	public void setPagePresentationMode(int mode) {
	}

	public void setPageViewMode(int mode) {
	}

	public void setProgressiveRendering(boolean progressive) {
	}

	public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache, int maxSide,
			long maxCacheBytes, double cacheRatio) {
	}

	public void setHighlightFields(boolean highlight) {
	}

	public void setBuiltInPageSlidingEnabled(boolean enabled) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void purgeMemory() {
	}
}
