/*
 * Shows a grid of seven placeholder book covers under a heading, laying out more columns when the
 * screen is wider than tall. The no-argument and heading factory methods hand out one cached
 * static instance. The heading factory also stores the heading text in a static field, and
 * onCreateView reads it when the view is built. So the heading must be set through
 * newInstance(String) before the view is created. A later call changes the heading only for the
 * next view built.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Adapter.AdapterGridview;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OtherShelfBookFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OtherShelfBookFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int columnNumber ;
    Context context;
    /**
     * Cached instance returned by both newInstance() and newInstance(String), so those callers
     * share one fragment object; newInstance(String, String) never touches it.
     */
    static OtherShelfBookFragment otherShelfBookFragment = null;
    /**
     * Static, so it holds whatever the last newInstance(String) call passed; it stays null if that
     * method was never called, and the heading then shows empty.
     */
    static String textHeadString;

    TextView textView;
    private String mParam1;
    private String mParam2;

    GridView gridView;

    /**
     * Seven entries, so the grid always gets seven books, all using the same drawable.
     */
    Integer[] imageList = {
            R.drawable.pic4,
            R.drawable.pic4,
            R.drawable.pic4,
            R.drawable.pic4,
            R.drawable.pic4,
            R.drawable.pic4,
            R.drawable.pic4,
    };


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OtherShelfBookFragment.
     */
    public static OtherShelfBookFragment newInstance(String param1, String param2) {
        // Unlike the other two factories, this builds a fresh fragment on every call and passes
        // values through the arguments Bundle, which onCreate reads back.
        OtherShelfBookFragment fragment = new OtherShelfBookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lazily creates the shared instance on first call and returns that same object on every later
     * call.
     */
    public static OtherShelfBookFragment newInstance() {
        if (otherShelfBookFragment == null) {
            otherShelfBookFragment = new OtherShelfBookFragment();
        }
        return otherShelfBookFragment;
    }

    public static OtherShelfBookFragment newInstance(String textHead) {
        if (otherShelfBookFragment == null) {
            otherShelfBookFragment = new OtherShelfBookFragment();
        }
        // Assigned on every call, even when the cached instance already exists, so the newest
        // heading wins.
        textHeadString = textHead;
        return otherShelfBookFragment;
    }

    public OtherShelfBookFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes GlobalValue.DENSITY into the density field of the DisplayMetrics object held by
        // this fragment's resources, before the layout is inflated in onCreateView.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_other_shelf_book, container, false);
        // The cast to Activity further down needs this context to be the hosting activity.
        context  = view.getContext();
        gridView = (GridView) view.findViewById(R.id.gridView_shelf_other);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // With a 1920x1080 screen, width is greater, so BOOKS_LANDSCAPE is used; a square screen
        // (width equal to height) falls to BOOKS_PORTRAIT.
        if(width>height){
            this.columnNumber = GlobalValue.BOOKS_LANDSCAPE;
        }else {
            this.columnNumber = GlobalValue.BOOKS_PORTRAIT;
        }

        gridView.setNumColumns(columnNumber);

        ArrayList<DataBook> listBook = new ArrayList<DataBook>();

        for(int i=0; i<imageList.length; i++){
            // Labels are 1-based: i = 0 gives the fixed prefix followed by "1", so the seven books
            // are numbered 1 to 7.
            listBook.add(new DataBook(imageList[i], "หนังสือ" + (i+1)));
        }

        AdapterGridview adapterGridview = new AdapterGridview(context,listBook);
        gridView.setAdapter(adapterGridview);

        textView = (TextView) view.findViewById(R.id.textView_head);

        textView.setText(textHeadString);
        if(FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface myTypeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, myTypeface,false);
        }

        return view;
    }



}
