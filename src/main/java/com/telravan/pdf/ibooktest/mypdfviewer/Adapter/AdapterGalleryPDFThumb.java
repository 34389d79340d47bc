/*
 * Adapts a list of per-page maps into a horizontal strip of PDF page thumbnails, loading missing
 * thumbnails asynchronously from the PDF view control. getView either shows a cached bitmap from
 * the page's map or asks the control for a thumbnail and shows a placeholder. The control then
 * calls onThumbReceived with a raw pixel buffer, which a LoadThumbnailTask turns into a bitmap.
 * The task stores that bitmap in the page's map and paints it into the requesting holder if the
 * holder still shows the same position; otherwise it refreshes the whole list. Each map also keeps
 * the holder that first displayed it, which is how a callback finds its view.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.mypdfviewer.DataModel.DataViewThumb;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Utils.AnalyticsHandlerAdapter;
import soldebex.PDF.Utils.Utils;

/**
 * Controller thumbnail
 */

public class AdapterGalleryPDFThumb extends ArrayAdapter implements PDFViewCtrl.ThumbAsyncListener {

    private static final String TAG = AdapterGalleryPDFThumb.class.getName();

    /**
     * Guards mPauseWork; tasks wait on this lock while work is paused, and onCancelled wakes them.
     */
    private final Object mPauseWorkLock = new Object();
    protected boolean mPauseWork = false;

    private Context context;
    LayoutInflater inflater;

    /**
     * When true, finished tasks discard their result instead of caching or showing it.
     */
    private boolean mExitTasksEarly = false;

    /**
     * Keys into each page's map: the thumbnail bitmap is stored under THUMB_IMAGE and the first
     * holder to show the page under VIEW_HOLDER.
     */
    public final static String PAGE_NUMBER = "item_text";
    public final static String THUMB_IMAGE = "item_image";
    public final static String ICON_IMAGDE = "icon_image";
    public final static String VIEW_HOLDER = "view_holder";

    private final HorizontalListView mThumbnailsView;
    private final PDFViewCtrl mPDFViewCtrl;
    /**
     * One map per page, in page order, so index 0 is page 1; the same list is also handed to the
     * ArrayAdapter superclass.
     */
    private List<HashMap<String, Object>> mList;
    /**
     * Pages whose bitmaps have been cached by a finished task, appended in completion order.
     */
    private List<Integer> mCachedPageList;
    /**
     * Indexed by position; when set it must have at least getCount() entries, since getView reads
     * the entry for each shown position.
     */
    private ArrayList<Boolean> iconBookmarkList;
    private Bitmap mBlankBitmap;
    private int itemBackground;
    /**
     * Position drawn as selected; getView marks only the view at this position as selected.
     */
    private int itemSelectBefore;
    ImageView imageView;
    ViewHolder holder = null;
    ArrayList<DataViewThumb> data;
    public AdapterGalleryPDFThumb(Context c, HorizontalListView thumbnailsView, PDFViewCtrl ctrl, List<HashMap<String, Object>> list) {
        super(c, 0, list);
        context = c;

        mCachedPageList = new ArrayList<Integer>();

        mThumbnailsView = thumbnailsView;

        mPDFViewCtrl = ctrl;
        // Registers this adapter to receive the control's asynchronous thumbnail callbacks.
        mPDFViewCtrl.setThumbAsyncListener(this);

        mList = list;

        inflater = LayoutInflater.from(context);
        TypedArray styleAttrs = c.obtainStyledAttributes(R.styleable.MyGallery);
        // Reads the first attribute of the MyGallery styleable, falling back to 1 if it is not
        // set.
        itemBackground = styleAttrs.getResourceId(0, 1);
        styleAttrs.recycle();


    }




    public int getItemSelectBefore() {
        return itemSelectBefore;
    }

    public ArrayList<Boolean> getBookmarkIcon() {
        return iconBookmarkList;
    }

    public void setBookmarkIcon(ArrayList<Boolean> iconList) {
        iconBookmarkList = iconList;
        notifyDataSetChanged();
    }

    public void setItemSelectBefore(int itemSelectBefore) {
        this.itemSelectBefore = itemSelectBefore;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public List<HashMap<String, Object>> getList() {

        return mList;
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Pages are 1-based while positions are 0-based, so position 0 is page 1.
        int pageNum = position + 1;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_gallery_view_pdf, null);
            // The custom font is applied only on Lollipop or newer, and only when a new row is
            // inflated, not when a row is reused.
            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
                Typeface typeface;
                typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) convertView, typeface, false);
            }
            holder = new ViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.imageIsBookmark);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.imageView_thumb);
            holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.thumbImage.setLayoutParams(new RelativeLayout.LayoutParams((int) ShelfManager.convertDpToPixel(80f), (int) ShelfManager.convertDpToPixel(100f)));

            // set tag for later reference
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recorded on every bind so that a late LoadThumbnailTask can tell whether this recycled
        // holder still shows its page.
        holder.position = position;

        HashMap<String, Object> currentItem = mList.get(position);
        // Only the first holder is kept; if that view is later recycled to another position, the
        // task detects it by comparing positions.
        if (currentItem.get(VIEW_HOLDER) == null) {
            mList.get(position).put(VIEW_HOLDER, holder);
            Utils.debugLogD(TAG, "mList.get(position).put for page: " + pageNum);
        }

        if (iconBookmarkList != null) {
            if (iconBookmarkList.get(position)) {
                holder.iconImage.setVisibility(View.VISIBLE);
            } else {
                holder.iconImage.setVisibility(View.GONE);
            }
        } else {
            holder.iconImage.setVisibility(View.GONE);
        }

        Bitmap currentBitmap = (Bitmap) currentItem.get(THUMB_IMAGE);

        // A recycled bitmap counts as missing and triggers a new request.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            Utils.debugLogD(TAG, "getView bitmapFromCache");
            holder.thumbImage.setImageDrawable(new BitmapDrawable(context.getResources(), currentBitmap));
        } else {
            holder.page = pageNum;
            // The thumbnail arrives later through onThumbReceived, and the placeholder logo is
            // shown until then.
            mPDFViewCtrl.getThumbAsync(pageNum);

            Utils.debugLogD(TAG, "getThumbAsync for page: " + Integer.toString(pageNum));

            mBlankBitmap = null;
            holder.thumbImage.setImageResource( R.drawable.ic_logo_large);
        }

        if (itemSelectBefore == position) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }

        return convertView;
    }


    @Override
    public void onThumbReceived(int page, int[] buf, int w, int h) {
        Utils.debugLogD(TAG, "onThumbReceived received page: " + Integer.toString(page));

        // Accepts pages from the first visible position up to the last item. Example: page 5 is
        // position 4, which passes when the first visible position is 2 and there are 10 items.
        int relativePosition = page - 1;
        int first = mThumbnailsView.getFirstVisiblePosition();
        int last = this.getCount() - 1;

        if (relativePosition >= first && relativePosition <= last) {
            HashMap<String, Object> currentItem = mList.get(relativePosition);
            if (currentItem != null) {
                Bitmap tempBitmap = (Bitmap) currentItem.get(THUMB_IMAGE);
                // A thumbnail is decoded only when no usable bitmap is cached and a holder has
                // been stored for that page; otherwise the buffer is dropped.
                if (tempBitmap == null || tempBitmap.isRecycled()) {
                    ViewHolder tempHolder = (ViewHolder) currentItem.get(VIEW_HOLDER);
                    if (tempHolder != null) {
                        startLoadBitmapTask(tempHolder, page, buf, w, h, relativePosition);
                    }
                } else {
                    Utils.debugLogD(TAG, "onThumbReceived - bitmap already exists for page: " + Integer.toString(page));
                }
            }
        }
    }

    public void startLoadBitmapTask(ViewHolder holder, int page, int[] buf, int w, int h, int position) {
        Utils.debugLogD(TAG, "startLoadBitmapTask for page: " + Integer.toString(page));
        LoadThumbnailTask loadBitmapTask = new LoadThumbnailTask(holder, page, position);
        loadBitmapTask.setBuffer(buf);
        loadBitmapTask.setWidth(w);
        loadBitmapTask.setHeight(h);
        loadBitmapTask.execute();
    }


    /**
     * page is the last page requested through this holder, and position is the position it is
     * currently bound to.
     */
    public static class ViewHolder {
        protected ImageView iconImage;
        protected ImageView thumbImage;
        public int page;
        public int position;
    }

    /**
     * Turns one raw pixel buffer into a drawable off the UI thread, then applies it to the page's
     * map and view on the UI thread.
     */
    private class LoadThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

        private final ViewHolder mHolder;
        private final int mPage;
        private final int mPosition;
        private int[] mBuffer;
        private int mHeight;
        private int mWidth;

        public int getPage() { return mPage; }
        public void setWidth(int width) {
            mWidth = width;
        }
        public void setHeight(int height) {
            mHeight = height;
        }
        public void setBuffer(int[] buf) {
            mBuffer = buf;
        }

        public LoadThumbnailTask(ViewHolder holder, int page, int pos) {
            super();
            mHolder = holder;
            mPage = page;
            mPosition = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            // Wait here if work is paused
            synchronized (mPauseWorkLock) {
                // Blocks while work is paused; the loop rechecks after each wake-up, and
                // cancellation ends the wait.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {

                    }
                }
            }

            Bitmap retBitmap = null;
            BitmapDrawable retImg = null;

            try {
                if (mBuffer != null && mBuffer.length > 0) {
                    // The buffer holds one ARGB color int per pixel, row by row, so it needs at
                    // least width times height entries; an 80 by 100 thumbnail needs 8000.
                    retBitmap = Bitmap.createBitmap(mBuffer, mWidth, mHeight, Bitmap.Config.ARGB_8888);

                    if (retBitmap != null) {
                        retImg = new BitmapDrawable(context.getResources(), retBitmap);
                    }

                    Utils.debugLogD(TAG, "doInBackground - finished work for page: " + Integer.toString(mPage));
                } else {
                    Utils.debugLogD(TAG, "doInBackground - Buffer is empty for page: " + Integer.toString(mPage));
                }
            } catch (Exception e) {
                // Any failure, including running out of memory, is reported to analytics with the
                // dimensions, and the task then returns null.
                AnalyticsHandlerAdapter.getInstance().addCrashExtraData("ThumbnailsView", "w: " + mWidth + ", h: " + mHeight + ", buf length: " + mBuffer.length);
                AnalyticsHandlerAdapter.getInstance().sendException(e);
            } catch (OutOfMemoryError e) {
                AnalyticsHandlerAdapter.getInstance().sendEvent(AnalyticsHandlerAdapter.CATEGORY_THUMBVIEW, "OOM - thumbnail - w: " + mWidth + ", h: " + mHeight + ", buf length: " + mBuffer.length);
            }

            return retImg;
        }
        @Override
        protected void onPostExecute(BitmapDrawable value) {
            super.onPostExecute(value);
            BitmapDrawable finalValue = value;

            // A task that was cancelled, or that finishes after mExitTasksEarly was set, leaves
            // both the cache and the view untouched.
            if (isCancelled() || mExitTasksEarly) {
                finalValue = null;
            }

            if (finalValue != null && mHolder.thumbImage != null) {
                Utils.debugLogD(TAG, "onPostExecute - setting bitmap for page: " + Integer.toString(mPage));
                HashMap<String, Object> item = mList.get(mPosition);
                item.put(THUMB_IMAGE, finalValue.getBitmap());
                // The bitmap is cached before painting, so a later getView for this page reuses it
                // instead of requesting the page again.
                mCachedPageList.add(mPage);

                // If the holder was rebound to another position in the meantime, painting it would
                // show the wrong page, so the list is refreshed instead and getView picks up the
                // cached bitmap.
                if (mPosition == mHolder.position) {
                    Utils.debugLogD(TAG, "onPostExecute - mPosition == mHolder.position for page: " + mPage);
                    mHolder.thumbImage.setTag(mPosition);
                    setThumbnailViewImageBitmapDrawable(mHolder.thumbImage, finalValue);
                } else {
                    Utils.debugLogD(TAG, "onPostExecute - mPosition != mHolder.position for page: " + mPage);
                    notifyDataSetChanged();
                }

            }
        }

        private void setThumbnailViewImageBitmapDrawable(ImageView view, BitmapDrawable src) {
            if (view != null) {
                // A recycled bitmap cannot be drawn, so it is skipped and only logged.
                if (src != null && src.getBitmap() != null && !src.getBitmap().isRecycled()) {
                    Animation fade_in_animation = AnimationUtils.loadAnimation(context, R.anim.controls_thumbnails_view_fadein);
                    view.setImageDrawable(src);
                    view.setAnimation(fade_in_animation);
                } else {
                    Utils.debugLogD(TAG, "ERROR setThumbnailViewImageBitmapDrawable src not available");
                }
            }
        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            // Wakes tasks waiting in doInBackground so they can see the cancellation and stop
            // waiting.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

    }

}
