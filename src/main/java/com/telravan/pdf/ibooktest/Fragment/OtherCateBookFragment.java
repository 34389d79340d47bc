/*
 * Shows categories in a grid. They come from the offline source when the fragment is built with
 * the shelf flag true, and otherwise from the presenter's online call with arguments 4 and 10.
 * Each result arrives in getCategoryTypeList, is wrapped in DataOtherCateBook items and replaces
 * the adapter's contents. Pulling down repeats the request to the same source, and both the result
 * and the failure callback stop the spinner.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telravan.pdf.ibooktest.Adapter.AdapterGridviewOther;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataOtherCateBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.OtherCateBookFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;

import java.util.ArrayList;

public class OtherCateBookFragment extends Fragment implements OtherCateBookFragmentPresenter.OtherCateBookFragmentPresenterListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key for the shelf flag; OtherFragment uses the same key string for its own flag.
     */
    private static String IS_MYSHELF = "param1";
    Context context;
    AdapterGridviewOther adapter;
    OtherCateBookFragmentPresenter presenter;
    private Boolean _isMyshelf = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static OtherCateBookFragment newInstance(Boolean isMyShelf) {
        OtherCateBookFragment fragment = new OtherCateBookFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MYSHELF, isMyShelf);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment with no arguments, so onCreate leaves the flag false and the online
     * source is used.
     */
    public static OtherCateBookFragment newInstance() {
        OtherCateBookFragment fragment = new OtherCateBookFragment();
        return fragment;
    }

    public OtherCateBookFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        // Defaults to false whenever arguments are missing, on recreation too.
        _isMyshelf = false;
        if (getArguments() != null) {
            _isMyshelf = getArguments().getBoolean(IS_MYSHELF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_other_cate_book, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.greenColor, R.color.grayColor, R.color.yellowColor, R.color.blueColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        context = view.getContext();
        presenter = new OtherCateBookFragmentPresenter(this);
        if(_isMyshelf){
            presenter.getCategoryTypeOffline();

        }else{
            presenter.getCategoryType(4,10);

        }

        // The grid starts empty; the loaded categories reach it through getCategoryTypeList.
        GridView gridview = (GridView)view.findViewById(R.id.gridView_other);
        ArrayList<DataOtherCateBook> dataList = new ArrayList<>();
        // The adapter also receives the parent fragment and the shelf flag along with the
        // initially empty list.
        adapter = new AdapterGridviewOther(getActivity(), getParentFragment(), _isMyshelf, dataList);
        gridview.setAdapter(adapter);
        if(FontOverride.isVersionGreaterOrEqualToLollipop()){
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup)view, typeface,false);
        }
        return view;
    }

    /**
     * Replaces rather than appends: each result stands for the whole grid, which is why a refresh
     * asks again for the full visible count.
     */
    public void categoryTypeList(ArrayList<CategoryObject> categoryList){
        ArrayList<DataOtherCateBook> dataList = new ArrayList<>();
        for(CategoryObject object : categoryList){
            dataList.add(new DataOtherCateBook(object));
        }

        adapter.resetAdapter(dataList);
    }

    @Override
    public void getCategoryTypeList(ArrayList<CategoryObject> categoryList) {
        // Results that arrive after detach are dropped. A null list stops the spinner but keeps
        // the current grid.
        if(!isAdded())
        {
            return;
        }
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if(categoryList != null ){
            categoryTypeList(categoryList);
        }
    }

    @Override
    public void getResultFail(String result) {
        // A failure only ends the refresh animation; the grid keeps its last contents.
        if(!isAdded()){
            return;
        }
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if(_isMyshelf){
            presenter.getCategoryTypeOffline();

        }else{
            // Refresh asks for as many categories as the grid shows now, starting at the same
            // first argument as the initial load; an empty grid asks for the first load's ten.
            presenter.getCategoryType(4,adapter.getCount() == 0 ? 10 : adapter.getCount());

        }
    }
}
