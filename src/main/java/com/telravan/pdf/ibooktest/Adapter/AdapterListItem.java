/*
 * Supplies one row of a mixed-type list whose content is a grid of books; tapping a book fetches
 * its details from DocumentService and opens them in a DialogBookFragment. getView builds a fresh
 * service and grid adapter each time, picks the column count from the screen orientation, and
 * wires grid clicks to a detail request. The request reports back through this object's success or
 * failure callback, and both close the spinner dialog shown when the request was made.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.telravan.pdf.ibooktest.Fragment.DialogBookFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import java.util.ArrayList;

public class AdapterListItem implements AdapterListNewFragment.Item, DocumentService.GetDocumentDetailListener {

    ArrayList<DataBook> data = new ArrayList<>();
    GridView gridview;
    AdapterGridview adapterGridview;
    Context context;
    FragmentManager fragmentManager;
    DocumentService documentService;
    ProgressDialog mProgressDialog;
    /**
     * Holds this instance so the anonymous click listener in getView can pass the outer object,
     * not itself, as the request callback.
     */
    DocumentService.GetDocumentDetailListener listener = this;
    int columnNumber;

    public AdapterListItem() {
    }

    /**
     * The fragment manager stored here is what getDocumentDetailSuccess uses to show the book
     * dialog.
     */
    public AdapterListItem(ArrayList data, FragmentManager fm) {
        this.data = data;
        this.fragmentManager = fm;
    }

    @Override
    public int getViewType() {
        // The ordinal of LIST_ITEM tells the host adapter which view type this row is, so it is
        // only handed recycled views from rows of the same type.
        return AdapterListNewFragment.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        documentService = new DocumentService();
        View view;
        if (convertView == null) {
            view = (View) inflater.inflate(R.layout.custom_list_item, null);
        } else {
            view = convertView;
        }
        // The context comes from the inflated view and must be an Activity, since the column count
        // reads the window manager through it and the progress dialog is built on it.
        context = view.getContext();
        gridview = (GridView) view.findViewById(R.id.gridView_new);
        adapterGridview = new AdapterGridview(context, data);
        adapterGridview.setMargin(true);
        adapterGridview.SetOnItemClickListener(new AdapterGridview.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position is resolved through the grid adapter to its DataBook, whose id is
                // sent with the detail request.
                DataBook dataBook = (DataBook) adapterGridview.getItem(position);
                documentService.getDocumentDetail(listener, dataBook.getBookId(), true);
                showProgressDialog();
            }
        });

        //set column
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // A wider than tall screen selects the landscape count, e.g. 1920 by 1080 pixels; a square
        // or taller screen gets the portrait count.
        if (width > height)
            columnNumber = GlobalValue.BOOKS_LANDSCAPE;
        else
            columnNumber = GlobalValue.BOOKS_PORTRAIT;

        gridview.setNumColumns(columnNumber);

        gridview.setAdapter(adapterGridview);

        return view;
    }

    private void showProgressDialog() {
        // Spinner with a custom circular drawable; the user cannot cancel it, so only the two
        // callbacks below close it.
        mProgressDialog = new ProgressDialog(context, R.style.MyTheme);
        Drawable drawable = context.getResources().getDrawable(R.drawable.circular_progress_bar);
        mProgressDialog.setProgressDrawable(drawable);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Guards against a callback arriving when no dialog has been created.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void getDocumentDetailSuccess(DocumentObject documentObject) {
        // The spinner closes before the dialog fragment opens, and the document object is set on
        // the fragment before it is shown.
        dismissProgressDialog();
        //show book
        DialogBookFragment dFragment = new DialogBookFragment();
        dFragment.setDocumentObject(documentObject);
        dFragment.SetOnDisMissListener(new DialogBookFragment.dialogBookListener() {
            @Override
            public void onDismiss() {
                Log.d(getClass().getSimpleName(), "onDismiss : ...");
            }
        });
        dFragment.show(fragmentManager, "DialogBookFragment");
    }

    @Override
    public void getDocumentDetailFail() {
        // Failure only closes the spinner; nothing else is shown to the user.
        dismissProgressDialog();
    }

}
