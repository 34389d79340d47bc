/*
 * Shows a PDF document in a page-curl view. onCreateView builds a synchronized list for rendered
 * pages, restores the saved page index and calls SetDoc, which reads the "filePath" intent extra,
 * initializes PDFNet, opens the document and starts the getDrawable background task. That task
 * renders each page through doRender into mBitmapDraw. Once four pages are ready, or the whole of
 * a shorter document, it dismisses the progress dialog and attaches a BitmapProvider to the
 * CurlView. The provider takes a page from that list when it is already there and renders it on
 * demand otherwise, so doRender is synchronized because both paths share one PDFDraw.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.mypdfviewer.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFDraw;
import soldebex.PDF.PDFNet;
import soldebex.PDF.Page;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CurlFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CurlFragment extends Fragment {

    /**
     * Intent extra keys under which gotoPage stores the result it hands back to the calling
     * activity.
     */
    public static final String FILE_PATH = "file_path";
    public static final String PAGE_NO = "pageNo";

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    Bitmap front = null, back = null;
    Context mContext;
    /**
     * Set by SetDoc and read by doRender; it stays null if the document could not be opened.
     */
    private PDFDoc mPDFDoc;
    private PDFDraw mPDFDraw;
    /**
     * Page count of the opened document; it bounds the background loop and is what the provider
     * reports, and stays 0 if opening fails.
     */
    int pageCount;
    /**
     * Rendered pages in page order, so position i holds PDF page i+1; the background task appends
     * while the provider reads on another thread, hence the synchronized list.
     */
    private List<Drawable> mBitmapDraw;
    private CurlView mCurlView;
    Bitmap bitReturn;
    boolean checkList = false;
    String filePath = null;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CurlFragment.
     */
    public static CurlFragment newInstance(String param1, String param2) {
        CurlFragment fragment = new CurlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    public CurlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created through the empty constructor rather
        // than newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_curl_pdf, container, false);
        mContext = getActivity();
        // Registers with the Otto bus so getValue receives String events; onDestroyView undoes
        // this.
        BusProvider.getInstance().register(this);
        // getting list of pages to display
        mBitmapDraw = Collections.synchronizedList(new ArrayList<Drawable>());

        // Defaults to the first page and is replaced by the Integer that
        // onRetainNonConfigurationInstance returned before a configuration change.
        int index = 0;
        if (getActivity().getLastNonConfigurationInstance() != null) {
            index = (Integer) getActivity().getLastNonConfigurationInstance();
        }
        mCurlView = (CurlView) view.findViewById(R.id.curl);
        // No provider is set here; the view gets pages only after the background task calls
        // setCurlView.
        SetDoc();
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setCurrentIndex(index);
        mCurlView.setBackgroundColor(0xFF202830);

        mCurlView.set2PagesLandscape(true);

        return view;
    }
    /**
     * Runs on the UI thread from onPostExecute; attaching the provider is what lets CurlView start
     * asking for pages.
     */
    public void setCurlView(){
        System.out.println("Looper While: ");
        mCurlView.setBitmapProvider(new BitmapProvider());
    }

    public void SetDoc() {
        Intent intent = getActivity().getIntent();
        System.out.println("Intent : " + intent.getStringExtra("filePath"));
        // filePath changes only when the extra is present; otherwise it keeps its previous value.
        if(intent.getStringExtra("filePath") != null){
            setFilePath(intent.getStringExtra("filePath"));
            mCurlView.setFile_path(getFilePath());
        }
        try {
            // initialize
            PDFNet.initialize(mContext ,R.raw.pdfnet);
        } catch (Exception e) {
            // If PDFNet cannot initialize, no document is opened and no task starts, so pageCount
            // stays 0.
            return;
        }
        PDFDoc Doc = null;
        System.out.println("Doc:  " + Doc);
        try {
            // open doc
            getResources();

            Doc = new PDFDoc(getFilePath());
            mPDFDoc = Doc;
            mPDFDraw = new PDFDraw();
            pageCount = mPDFDoc.getPageCount();
            Doc.getFileName();
            System.out.println("Doc .: " + Doc + "----" + pageCount);
            // render
            drawTask = new getDrawable();
            // execute runs onPreExecute, which shows the progress dialog, on this thread before
            // the rendering starts in the background.
            drawTask.execute();

        } catch (Exception e) {
            System.out.println("Doc .: " + e);
        }
    }
    /**
     * Otto subscriber for String events; it only logs the value.
     */
    @Subscribe
    public void getValue (String filePath){
        System.out.println("filePath : " + filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Page and path are stored as strings; this only sets the activity result and does not finish
     * the activity.
     */
    void gotoPage(int page, Context ctx, String file_Path) {
        Intent it = new Intent();
        System.out.println("PageNo. " + page);
        System.out.println("file_Path. " + file_Path);
        it.putExtra(FILE_PATH, "" + file_Path);
        it.putExtra(PAGE_NO, "" + page);
        getActivity().setResult(Activity.RESULT_OK, it);
    }

    /**
     * page_num is 1-based. The output size is the page's own width and height truncated to int,
     * and null is returned if any step throws. It is synchronized on the fragment so the
     * background loop and on-demand provider calls never drive the shared mPDFDraw at the same
     * time.
     */
    private synchronized Bitmap doRender(int page_num) {
        Bitmap bitmap = null;
        try {
            int width = (int) mPDFDoc.getPage(page_num).getPageWidth();
            int height = (int) mPDFDoc.getPage(page_num).getPageHeight();
            boolean preserve_aspect_ratio = true;
            mPDFDraw.setImageSize(width, height, preserve_aspect_ratio);
            Page pg = mPDFDoc.getPage(page_num);
            if (Looper.myLooper() == Looper.getMainLooper()){
                System.out.println("Looper doRender.Main: " );
            }else{
                System.out.println("Looper doRender.NotMain: " );
            }
            bitmap = mPDFDraw.getBitmap(pg);

        } catch (Exception e) {

        }
        return bitmap;
    }

    private void Cleanup() {
        // release resources

        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroy() {
        // The render loop checks isCancelled before each page, so cancelling stops it before the
        // next render.
        if (drawTask != null)
            drawTask.cancel(true);
        Cleanup();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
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

    public Object onRetainNonConfigurationInstance() {
        // onCreateView reads this index back through getLastNonConfigurationInstance.
        return mCurlView.getCurrentIndex();
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            // landscape shows two pages, portrait one
            if (w > h) {
                // Landscape narrows the top and bottom margins to 5% so two pages fit side by
                // side; portrait uses 10% on every side.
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
        public Bitmap getBitmap(int width, int height, int index) {
            return loadBitmap(width, height, index);
        }

        @Override
        public int getBitmapCount() {

            // This is the full document count, not the number rendered so far; indexes past the
            // list's end are rendered on demand in loadBitmap.
            return pageCount;
        }

        /**
         * Returns a white bitmap of the requested size with the page drawable scaled to fit,
         * centred, inside a 7px margin and a 3px grey border.
         */
        private Bitmap loadBitmap(int width, int height, int index) {
            Drawable d;
            if (Looper.myLooper() == Looper.getMainLooper()){
                System.out.println("Looper loadBitmap.Main: " );
            }else{
                System.out.println("Looper loadBitmap.NotMain: " );
            }
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFFFFFF);
            Canvas c = new Canvas(b);
            // pages not yet prepared in the background are rendered on demand
            if(mBitmapDraw.size() == 0 || mBitmapDraw.size() <= index){
                // The provider's index is 0-based while PDF pages start at 1.
                d = new BitmapDrawable(getResources(), doRender(index+1));
                System.out.println("Looper. getResources: " );
            }else{
                d = mBitmapDraw.get(index);
                System.out.println("Looper. mBitmapDraw: " );
            }

            // Example: a 400x600 request with a 600x800 page gives r=(7,7,393,593), imageWidth 380
            // and imageHeight 380*800/600=506. That fits within 580, so the frame becomes
            // (7,37,393,556) and the page is drawn in (10,40,390,553).
            int margin = 7;
            int border = 3;
            Rect r = new Rect(margin, margin, width - margin, height - margin);

            int imageWidth = r.width() - (border * 2);
            int imageHeight = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            // When fitting to the width makes the page too tall, it is fitted to the height
            // instead and the width is derived from that.
            if (imageHeight > r.height() - (border * 2)) {
                imageHeight = r.height() - (border * 2);
                imageWidth = imageHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
            }

            r.left += ((r.width() - imageWidth) / 2) - border;
            r.right = r.left + imageWidth + border + border;
            r.top += ((r.height() - imageHeight) / 2) - border;
            r.bottom = r.top + imageHeight + border + border;

            // The grey frame is painted first, then the rectangle shrinks by the border so the
            // page leaves a 3px grey rim around it.
            Paint p = new Paint();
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

    }

    /**
     * The running render task, kept so onDestroy can cancel it.
     */
    getDrawable drawTask;

    public class getDrawable extends AsyncTask<Void,Integer,List<Drawable>> {

        ProgressDialog mProgressDialog;
        Drawable pageDrawable;
        /**
         * Set on the background thread when enough pages exist and cleared once setup has run, so
         * the view setup happens only once.
         */
        boolean checkReturn = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(mContext, R.style.MyTheme);
            LayoutInflater inflaterLoading = getActivity().getLayoutInflater();
            View layoutLoading = inflaterLoading.inflate(R.layout.custom_circle_progress_pdf, null);
            mProgressDialog.setView(layoutLoading);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected List<Drawable> doInBackground(Void... params) {

            // Pages are rendered in order, so list position i holds page i+1 for the provider.
            for (int i = 0 ; i < pageCount && !isCancelled() ; i++){

                System.out.println("Round : " + i);

                // Example: with pageCount 10, i=3 publishes 30; onProgressUpdate ignores every
                // value except -1.
                int percent = (int)( ((float)i / pageCount) * 100);
                publishProgress(percent);
                Bitmap bm = doRender(i+1);
                pageDrawable = new BitmapDrawable(getResources(), bm);
                mBitmapDraw.add(pageDrawable);

                System.out.println("Doc .mBitmapIds: " + mBitmapDraw.get(i));
                if (Looper.myLooper() == Looper.getMainLooper()){
                    System.out.println("Looper getDrawable.Main: " );
                }else{
                    System.out.println("Looper getDrawable.NotMain: " );
                }

                // show the view once the first pages are ready (all of a shorter document), on the
                // UI thread
                if(i == 3 || (pageCount < 4 && i == pageCount - 1)) {
                    // With 10 pages this fires at i=3, once four pages are ready; with 2 pages it
                    // fires at i=1.
                    checkReturn = true;
                    // -1 is a signal rather than a percentage, and it routes the view setup onto
                    // the UI thread while rendering carries on.
                    publishProgress(-1);
                }
            }
            return mBitmapDraw;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] == -1)
                onPostExecute(mBitmapDraw);
        }

        @Override
        protected void onPostExecute(List<Drawable> mList) {

            super.onPostExecute(mList);
            // By the time the task finishes, checkReturn is already false, so the framework's own
            // call does not repeat the setup.
            if(checkReturn) {

                System.out.println("Looper getDrawable.onPostExecute: " + mBitmapDraw.size());
                mProgressDialog.dismiss();
                checkList = true;
                // Both callers pass mBitmapDraw itself, so the list the provider reads stays the
                // one the loop keeps filling.
                mBitmapDraw = mList;
                setCurlView();
                checkReturn = false;
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        // The call is forwarded only when a listener has been set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
