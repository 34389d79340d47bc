/*
 * Displays a PDF in a page-curl view. onCreate applies the saved locale, opens the file named by
 * the launching intent and starts getBitmap, which renders every page to a bitmap in the
 * background. After the fourth page, or after each page when the document has fewer than four, the
 * task dismisses its progress dialog and installs a BitmapProvider, so the view can show pages
 * while later ones are still rendering. Rendered pages live in synchronized lists that the worker
 * thread appends to and the provider reads by index. gotoPage returns the path and page number as
 * the activity result, then recycles the rendered bitmaps and finishes.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Fragment.AlertDialogConfirmFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.mypdfviewer.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFDraw;
import soldebex.PDF.PDFNet;
import soldebex.PDF.Page;

@SuppressWarnings("unused")
public class CurlActivity extends ActionBarActivity {

	/**
	 * Extra keys that gotoPage uses in its result intent; SetDoc reads the input path under the
	 * separate key "filePath".
	 */
	public static final String FILE_PATH = "file_path";
	public static final String PAGE_NO = "pageNo";

	private CurlView mCurlView;

	/**
	 * Set true when a render task first hands its pages to the curl view.
	 */
	boolean checkList = false;;
	/**
	 * Rendered pages in page order: index 0 holds page 1. It is synchronized because getBitmap
	 * appends on a worker thread while the provider reads on the UI thread.
	 */
	private List<Bitmap> mBitmap;
	/**
	 * Page drawables filled by getDrawable and read by loadBitmap and LoadBitmap.
	 */
	private List<Drawable> mBitmapDraw;
	/**
	 * Holds the most recent LoadBitmap result.
	 */
	Bitmap bitReturn;
	Context mContext;
	String filePath = null;

	/**
	 * Set in SetDoc. It bounds both render loops and is reported to the view as the page count
	 * before every page has been rendered.
	 */
	int pageCount;
	
	/**
	 * Size of the page most recently rendered by doRender(int); used to size the blank fallback
	 * bitmap when a render fails.
	 */
	int width;
	int height;
	
	private PDFDoc mPDFDoc;
	private PDFDraw mPDFDraw;
	
	SharedPreferences sharedPreferences;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		this.getSupportActionBar().hide();
		// Forces the app-wide density onto this activity's display metrics.
		getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
		sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
		// Defaults to "th"; any other stored value selects English.
		String locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th");

		setContentView(R.layout.activity_curl_pdf);
		Configuration conf = new Configuration();
		if (locale.equals("th")) {
			conf.locale = new Locale("th");
		} else {
			conf.locale = Locale.ENGLISH;
		}
		getResources().updateConfiguration(conf, null);

		int pageno = 0;

		mContext = this;
		// Registers for bus events, delivered to getValue; onDestroy unregisters.
		BusProvider.getInstance().register(this);
		mBitmapDraw = Collections.synchronizedList(new ArrayList<Drawable>());
		mBitmap = Collections.synchronizedList(new ArrayList<Bitmap>());
		// Restores a page index retained across a configuration change; otherwise the view starts
		// at page 0.
		if (((Integer) getLastNonConfigurationInstance()) != null) {
			pageno = (Integer) getLastNonConfigurationInstance();
		}
		mCurlView = (CurlView) findViewById(R.id.curl);
		// Must run after mCurlView is looked up, because SetDoc passes the file path to the view.
		SetDoc();

		// No bitmap provider is set here; one is installed only when a render task publishes its
		// first pages.
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		mCurlView.setCurrentIndex(pageno);
		mCurlView.setBackgroundColor(0xFF202830);
		mCurlView.set2PagesLandscape(true);
	}

	/**
	 * Called from the render tasks' onPostExecute on the UI thread, possibly once per published
	 * batch.
	 */
	public void setCurlView() {

		mCurlView.setBitmapProvider(new BitmapProvider());
	}

	@SuppressWarnings({ "unused"})
	public void SetDoc() {
		Intent intent = getIntent();
		if (intent.getStringExtra("filePath") != null) {
			setFilePath(intent.getStringExtra("filePath"));
			mCurlView.setFile_path(getFilePath());
		}
		try {
			// If library initialization throws, the document is never opened and no provider is
			// installed, so the view gets no pages.
			PDFNet.initialize(this, R.raw.pdfnet);
		} catch (Exception e) {
			return;
		}
		try {
			this.getResources();

			mPDFDoc = new PDFDoc(filePath);
			mPDFDraw = new PDFDraw();
			pageCount = mPDFDoc.getPageCount();
			String fileName = mPDFDoc.getFileName();

			// Starts only after mPDFDoc, mPDFDraw and pageCount are set, because the task's
			// doRender calls depend on them.
			new getBitmap().execute();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Bus subscriber for String events; it only logs the value.
	 */
	@Subscribe
	public void getValue(String data) {
		Log.e(this.getClass().getSimpleName(), "filePath : " + data);
	}


	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void onPause() {
		super.onPause();
		mCurlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mCurlView.onResume();
	}

	/**
	 * Both values are sent as strings, so the receiver must read them as string extras. The
	 * bitmaps are recycled before finish, so nothing may draw them afterwards.
	 */
	void gotoPage(int page, Context ctx, String file_path) {
		Intent intent = new Intent();
		intent.putExtra(FILE_PATH, "" + file_path);
		intent.putExtra(PAGE_NO, "" + page);

		setResult(RESULT_OK, intent);
		clear(mBitmap);
		Cleanup();
		finish();
	}

	/**
	 * Renders a 1-based page number at the page's own size, with width and height truncated to
	 * ints, and records that size. On failure it shows a notification dialog and returns a blank
	 * bitmap of the last recorded size, at least 1x1. For example, if the first page fails, width
	 * is still 0 and a 1x1 bitmap results.
	 */
	private Bitmap doRender(int page_num) {
		Bitmap bitmap = null;
		try {
			int page_width,page_height;

			page_width = (int) (mPDFDoc.getPage(page_num).getPageWidth());
			page_height = (int) (mPDFDoc.getPage(page_num).getPageHeight());
			width = page_width;
			height = page_height;
			
			boolean preserve_aspect_ratio = true;
			mPDFDraw.setImageSize(page_width, page_height,
					preserve_aspect_ratio);

			Page pg = mPDFDoc.getPage(page_num);
			bitmap = mPDFDraw.getBitmap(pg);
			
			
		} catch (PDFNetException e) {
			e.printStackTrace();
			String title = getResources().getString(R.string.notification_title);
			String message = "กรุณารอสักครู่...";
			showDialog(title, message, true);
			bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			String title = getResources().getString(R.string.notification_title);
			String message = "กรุณารอสักครู่...";
			showDialog(title, message, true);
			bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}
	/**
	 * Renders a page at a size the caller chooses. The fallback bitmap uses that requested size
	 * directly, with no 1-pixel minimum.
	 */
	private Bitmap doRender(int page_num ,int page_width,int page_height) {
		boolean preserve_aspect_ratio = true;
		Bitmap bitmap = null;
		try {
			mPDFDraw.setImageSize(page_width, page_height,
					preserve_aspect_ratio);
			Page pg = mPDFDoc.getPage(page_num);
			bitmap = mPDFDraw.getBitmap(pg);
			
		
		} catch (Exception e) {
			e.printStackTrace();
			String title = getResources().getString(R.string.notification_title);
			String message = "กรุณารอสักครู่...";
			showDialog(title, message, true);
			bitmap = Bitmap.createBitmap(page_width, page_height, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
		
	}
	
	/**
	 * Only requests garbage collection; gotoPage and onDestroy call it.
	 */
	private void Cleanup() {
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onDestroy() {
		Cleanup();
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Recycles every bitmap and then empties the list, so any bitmap taken from it earlier becomes
	 * unusable.
	 */
	public void clear(List<Bitmap> queue) {

		Log.i("RecycleMemoryCache", "clear cache");

		for (Bitmap bitmap : queue) {
			bitmap.recycle();
		}
		queue.clear();
	}
	
	void showDialog(String bodyTitle,String dialogMessage,boolean diaPositive) {
	    AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(bodyTitle,dialogMessage,diaPositive);
	    newFragment.show(getSupportFragmentManager(), "AlertDialogConfirmFragment");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * CurlView size changed observer.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		/**
		 * A wider-than-tall view selects mode 2 with 0.05 top and bottom margins; otherwise mode 1
		 * with 0.1 on every side.
		 */
		public void onSizeChanged(int w, int h) {
			if (w > h) {
				mCurlView.setViewMode(2);
				mCurlView.setMargins(.1f, .05f, .1f, .05f);
			} else {
				mCurlView.setViewMode(1);
				mCurlView.setMargins(.1f, .1f, .1f, .1f);

			}
		}
	}

	/**
	 * Bitmap provider.
	 */
	private class BitmapProvider implements CurlView.BitmapProvider {
		@Override
		public Bitmap getBitmap(int width, int height, int pageIndex) {
			
			Bitmap bitmap = null;
			if (pageIndex < mBitmap.size()) {
				bitmap = scaleDownBitmap(width, height, pageIndex);
			} else {
				String title = getResources().getString(R.string.notification_title);
				String message = "กรุณารอให้เอกสารโหลดเสร็จเรียบร้อยก่อน";
				showDialog(title, message, true);

				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
			return bitmap;
			
		}


		@Override
		public int getBitmapCount() {
			// Reports the full page count, so the user can curl to pages not yet rendered; those
			// hit the blank branch of getBitmap.
			return pageCount;
		}

		/**
		 * Stretches the page over a white canvas using independent x and y scales, so the aspect
		 * ratio is not kept. For example, 600x800 into 300x300 gives sx 0.5 and sy 0.375.
		 */
		private Bitmap getLoadBitmap(int width, int height, int index) {
			final Bitmap b = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFFFFFFFF);
			final Canvas c = new Canvas(b);

			final Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			Bitmap bitmap = mBitmap.get(index);

			Matrix m = new Matrix();
			float sx = (float) width / bitmap.getWidth();
			float sy = (float) height / bitmap.getHeight();
			m.setScale(sx, sy);
			c.drawBitmap(bitmap, m, p);

			return b;
		}
		
		/**
		 * Uses one common scale, so the result fits inside the request and may be smaller on one
		 * axis. For example, 600x800 into 300x300 gives scale min(0.5, 0.375) = 0.375, so 225x300.
		 * A larger request scales up.
		 */
		public Bitmap scaleDownBitmap(int newWidth, int newHeight, int index){

		    Bitmap bitmapOrg;

		    bitmapOrg = mBitmap.get(index);

		    // fit the page inside the requested size, keeping its aspect ratio
		    final float scale = Math.min((float) newWidth / bitmapOrg.getWidth(),
		    		(float) newHeight / bitmapOrg.getHeight());
	        final int scaledWidth = Math.round(bitmapOrg.getWidth() * scale);
	        final int scaledHeight = Math.round(bitmapOrg.getHeight() * scale);
	        
		    return Bitmap.createScaledBitmap(bitmapOrg, scaledWidth, scaledHeight, true);
		}


		/**
		 * Draws the page centered inside a grey border on a white bitmap of
		 * the given size.
		 */
		private Bitmap loadBitmap(final int width, final int height, int index) {
			final Bitmap b = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFFFFFFFF);
			final Canvas c = new Canvas(b);

			Drawable d = null;
			// With no drawables yet, it renders the page synchronously; index + 1 converts to the
			// 1-based page number.
			if (mBitmapDraw.size() == 0) {
				d = new BitmapDrawable(getResources(),
						doRender(index + 1));
				Log.e(this.getClass().getSimpleName(),
						"Looper. getResources: " + index);
			} else {
				if (index < mBitmapDraw.size()) {
					d = mBitmapDraw.get(index);
					Log.e(this.getClass().getSimpleName(),
							"Looper. mBitmapDraw: " + index);
				} else {
					String title = getResources().getString(R.string.notification_title);
					String message = "กรุณารอให้เอกสารโหลดเสร็จเรียบร้อยก่อน";
					showDialog(title, message, true);
					Log.e(this.getClass().getSimpleName(),
							"Looper. new BitmapDrawable: " + index);

					// A page that is not ready yet comes back as a plain white bitmap with no
					// frame.
					return b;

				}
			}

			// A 7px outer margin and a 3px grey frame around the page image.
			final int margin = 7;
			final int border = 3;
			Rect r = new Rect(margin, margin, width - margin, height - margin);

			final int imageWidth = r.width() - (border * 2);
			// First tries fitting by width, deriving the height from the drawable's aspect ratio
			// with integer division.
			final int imageHeight = imageWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();

			// Switches to fitting by height if the width fit is too tall. For example, a 300x300
			// target with a 600x800 page: r spans 7..293 (286 px), the width fit 280x373 overflows
			// 280, so the image is 210x280 and the frame becomes left 42, right 258, top 7, bottom
			// 293.
			if (imageHeight > r.height() - (border * 2)) {
				int imageHeight2 = r.height() - (border * 2);
				int imageWidth2 = imageHeight2 * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
				r.left += ((r.width() - imageWidth2) / 2) - border;
				r.right = r.left + imageWidth2 + border + border;
				r.top += ((r.height() - imageHeight2) / 2) - border;
				r.bottom = r.top + imageHeight2 + border + border;

			} else {

				r.left += ((r.width() - imageWidth) / 2) - border;
				r.right = r.left + imageWidth + border + border;
				r.top += ((r.height() - imageHeight) / 2) - border;
				r.bottom = r.top + imageHeight + border + border;

			}
			final Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			c.drawRect(r, p);

			// Shrinks r by the frame width so the page is drawn inside the grey frame.
			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);

			return b;
		}
		
	}

	/**
	 * Builds the same framed page bitmap as loadBitmap, but on a worker thread. If no drawables
	 * exist, it renders the page directly and starts getDrawable to fill mBitmapDraw. If the index
	 * is past the drawables rendered so far, it draws the loading icon instead.
	 */
	private class LoadBitmap extends AsyncTask<Void, Void, Bitmap> {

		int width;
		int height;
		int index;

		public LoadBitmap(Integer width, Integer height, Integer index) {

			this.width = width;
			this.height = height;
			this.index = index;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			final Bitmap b = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFFFFFFFF);
			final Canvas c = new Canvas(b);

			Drawable d = null;
			if (mBitmapDraw.size() == 0) {
				d = new BitmapDrawable(getResources(),
						doRender(index + 1));
				new getDrawable().execute();
			} else if (mBitmapDraw.size() > index) {
				d = mBitmapDraw.get(index);
			} else {
				d = getResources().getDrawable(R.drawable.ic_loading);
			}
			final int margin = 7;
			final int border = 3;
			Rect r = new Rect(margin, margin, width - margin, height - margin);

			final int imageWidth = r.width() - (border * 2);
			final int imageHeight = imageWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();

			if (imageHeight > r.height() - (border * 2)) {
				int imageHeight2 = r.height() - (border * 2);
				int imageWidth2 = imageHeight2 * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
				r.left += ((r.width() - imageWidth2) / 2) - border;
				r.right = r.left + imageWidth2 + border + border;
				r.top += ((r.height() - imageHeight2) / 2) - border;
				r.bottom = r.top + imageHeight2 + border + border;

			} else {

				r.left += ((r.width() - imageWidth) / 2) - border;
				r.right = r.left + imageWidth + border + border;
				r.top += ((r.height() - imageHeight) / 2) - border;
				r.bottom = r.top + imageHeight + border + border;

			}
			final Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			c.drawRect(r, p);

			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The result goes only into bitReturn.
			bitReturn = result;
		}

	}

	public class getBitmap extends AsyncTask<Void, Integer, List<Bitmap>> {

		ProgressDialog mProgressDialog;
		Bitmap bitmap;

		boolean checkReturn = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A non-cancelable spinner that stays up until onPostExecute sees checkReturn set.
			mProgressDialog = new ProgressDialog(mContext,R.style.MyTheme);

			Drawable indet = mContext.getResources().getDrawable(
					R.drawable.circular_progress_bar);
			mProgressDialog.setProgressDrawable(indet);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setIndeterminateDrawable(indet);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected List<Bitmap> doInBackground(Void... params) {
			for (int i = 0; i < pageCount; i++) {
				Log.e(this.getClass().getSimpleName(), "Round : " + i);
				// Converts list index i to the 1-based page number i + 1.
				bitmap = doRender(i + 1);
				mBitmap.add(bitmap);
				Log.e(this.getClass().getSimpleName(),
						"Doc .mBitmapIds: " + mBitmap.get(i));
				// show the viewer as soon as the first pages are rendered, on the UI thread
				if (i == 3) {
					checkReturn = true;
					publishProgress(i);
				} else if (pageCount < 4) {
					checkReturn = true;
					publishProgress(i);
				}
			}
			
			// Returns the same list object, so onPostExecute just assigns mBitmap to itself.
			return mBitmap;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs onPostExecute early on the UI thread, so the viewer appears before rendering
			// ends.
			onPostExecute(mBitmap);
		}

		@Override
		protected void onPostExecute(List<Bitmap> mList) {
			super.onPostExecute(mList);
			// The guard ensures the dialog is dismissed and the provider installed only after a
			// publish. Because the flag is reset here, the final call after the loop does nothing.
			if (checkReturn) {
				mProgressDialog.dismiss();
				checkList = true;
				mBitmap = mList;
				setCurlView();
				checkReturn = false;
			}
		}
	}

	/**
	 * Renders every page into mBitmapDraw with the same early-display scheme as getBitmap,
	 * wrapping each bitmap in a BitmapDrawable.
	 */
	public class getDrawable extends AsyncTask<Void, Integer, List<Drawable>> {

		ProgressDialog mProgressDialog;

		boolean checkReturn = false;
		Drawable pageDrawable;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(mContext,R.style.MyTheme);

			Drawable indet = mContext.getResources().getDrawable(
					R.drawable.circular_progress_bar);
			mProgressDialog.setProgressDrawable(indet);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setIndeterminateDrawable(indet);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected List<Drawable> doInBackground(Void... params) {
			for (int i = 0; i < pageCount; i++) {
				Log.e(this.getClass().getSimpleName(), "Round : " + i);
				// Percent progress, for example page index 3 of 10 gives 30. onProgressUpdate
				// ignores every value except -1.
				publishProgress((int) (((float) i / pageCount) * 100));
				Bitmap bm = doRender(i + 1);
				pageDrawable = new BitmapDrawable(getResources(), bm);
				mBitmapDraw.add(pageDrawable);
				Log.e(this.getClass().getSimpleName(),
						"Doc .mBitmapIds: " + mBitmapDraw.get(i));
				// show the viewer as soon as the first pages are rendered, on the UI thread
				if (i == 3) {
					checkReturn = true;
					publishProgress(-1);
				} else if (pageCount < 4) {
					checkReturn = true;
					publishProgress(-1);
				}

			}

			return mBitmapDraw;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// -1 is the signal that the first pages are ready and should be shown.
			if (values[0] == -1)
				onPostExecute(mBitmapDraw);
		}

		@Override
		protected void onPostExecute(List<Drawable> mList) {
			super.onPostExecute(mList);
			if (checkReturn) {
				mProgressDialog.dismiss();
				checkList = true;

				mBitmapDraw = mList;
				setCurlView();
				checkReturn = false;
			}
		}
	}
}
