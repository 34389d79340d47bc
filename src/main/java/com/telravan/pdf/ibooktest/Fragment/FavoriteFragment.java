/*
 * Shows a scrolling list in which each category is followed by a row of its books, loaded in pages
 * through FavoriteFragmentPresenter. onCategoryTypeSuccess appends a header and a placeholder book
 * row for each category id not seen before. onBooksReceive later swaps a category's placeholder
 * for its real books at adapter position index*2+1. Pull-to-refresh and scrolling to the end
 * request more categories. cateIdList, categories and mapBook are kept in the saved instance
 * state, so a recreated fragment rebuilds the list without a new request.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telravan.pdf.ibooktest.Adapter.AdapterHeader;
import com.telravan.pdf.ibooktest.Adapter.AdapterListItem;
import com.telravan.pdf.ibooktest.Adapter.AdapterListNewFragment;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.FavoriteFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteFragment extends Fragment implements FavoriteFragmentPresenter.FavoriteFragmentPresenterListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Bundle keys for the three collections written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static String MAP_BOOKS = "mapbooks";
    private static String CATEGORY_LIST = "category";
    private static String CATEGORY_ID_LIST = "categoryidlist";

    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }

    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    AdapterListNewFragment adapter;
    Context context;
    /**
     * Category ids in arrival order; an id's index here fixes where its rows sit in the adapter.
     */
    ArrayList<Integer> cateIdList;
    ArrayList<CategoryObject> categories;
    /**
     * Category id to its books; new categories start with a one-item placeholder list until
     * onBooksReceive replaces it.
     */
    HashMap<Integer, ArrayList<DataBook>> mapBook;
    FragmentManager fragmentManager;
    ProgressDialog mProgressDialog;

    FavoriteFragmentPresenter presenter;
    /**
     * Cleared for 8 seconds after an empty category page, so that scrolling to the end does not
     * request again at once.
     */
    private Boolean canLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Forces the display density to GlobalValue.DENSITY before any layout of this fragment is
        // inflated.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        categories = new ArrayList<>();
        mapBook = new HashMap<>();
        presenter = new FavoriteFragmentPresenter(this);
        cateIdList = new ArrayList<>();
        canLoading = true;
        // Restored collections replace the empty ones built above, so cateIdList keeps matching
        // adapter positions after recreation.
        if (savedInstanceState != null) {
            categories = savedInstanceState.getParcelableArrayList(CATEGORY_LIST);
            mapBook = (HashMap) savedInstanceState.getSerializable(MAP_BOOKS);
            cateIdList = savedInstanceState.getIntegerArrayList(CATEGORY_ID_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.fragment_favorite, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        listView = (ListView) view.findViewById(R.id.listView_favorite);
        listView.setOnScrollListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.greenColor, R.color.grayColor,
                R.color.yellowColor, R.color.blueColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new AdapterListNewFragment(getActivity(), new ArrayList<AdapterListNewFragment.Item>());
        listView.setAdapter(adapter);

        // Restored data is shown straight away; otherwise the first page, categories 1 to 10, is
        // requested with the spinner on.
        if (!categories.isEmpty() && !mapBook.isEmpty()) {
            setAdapter(categories, mapBook);
        } else {
            presenter.getCategoryTypeList(1, 10);
            // Posted rather than called directly, so the spinner is turned on after the view has
            // been attached and laid out.
            swipeRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 0);


        }

        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MAP_BOOKS, mapBook);
        outState.putParcelableArrayList(CATEGORY_LIST, categories);
        outState.putIntegerArrayList(CATEGORY_ID_LIST, cateIdList);
    }

    /**
     * Adds two items per category, header then book row, so category i has its header at position
     * 2i and its books at 2i+1. A category with no entry in the map gets a null book list.
     */
    void setAdapter(ArrayList<CategoryObject> categoryList, Map<Integer, ArrayList<DataBook>> arrayListMap) {
        List<AdapterListNewFragment.Item> items = new ArrayList<>();
        for (CategoryObject object : categoryList) {
            items.add(new AdapterHeader(object, 1));
            items.add(new AdapterListItem(arrayListMap.get(object.getCategoryId()), fragmentManager));
        }
        adapter.addAll(items);

    }

    /**
     * Spinner dialog with the circular drawable; it cannot be cancelled by the user and stays up
     * until dismissProgressDialog is called.
     */
    private void showProgressDialog() {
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
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBooksReceive(CategoryObject category, ArrayList<DataBook> arrayList) {
        if (isAdded()) {
            if (adapter != null) {
                // The category's index maps to its book row: the third category (index 2) has its
                // books at position 2*2+1 = 5. Unknown ids and null or empty lists leave the
                // placeholder in place.
                int cateIndex = cateIdList.indexOf(category.getCategoryId());
                if (cateIndex != -1 && arrayList != null && arrayList.size() > 0) {
                    mapBook.put(category.getCategoryId(), arrayList);
                    AdapterListNewFragment.Item itemBook = new AdapterListItem(arrayList, fragmentManager);
                    // Remove then insert at the same position, so the header before it and the
                    // rows after it keep their places.
                    adapter.remove(adapter.getItem(cateIndex * 2 + 1));
                    adapter.insert(itemBook, cateIndex * 2 + 1);
                }
            }

        }

    }

    @Override
    public void onBooksSuccess() {
        // Results can arrive after the fragment is detached; isAdded skips view work in that case.
        if (isAdded()) {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onCategoryTypeSuccess(
            ArrayList<CategoryObject> categoryObjects) {
        if (isAdded()) {
            // With no categories stored yet, the adapter is emptied before the first page is
            // appended.
            if (categories.size() == 0 && adapter != null) {
                adapter.clear();
            }
            // An empty page ends loading: the spinner stops and canLoading blocks the scroll
            // trigger for 8000 ms.
            if (categoryObjects.size() == 0) {
                swipeRefreshLayout.setRefreshing(false);
                canLoading = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canLoading = true;
                    }
                }, 8000);

            }
            List<AdapterListNewFragment.Item> items = new ArrayList<>();
            // One placeholder list holding a single empty DataBook, shared by every new category
            // in this batch until its own books arrive.
            ArrayList<DataBook> itemBooks = new ArrayList<>();
            itemBooks.add(new DataBook());
            for (CategoryObject object : categoryObjects) {
                // Ids already listed are skipped, so refreshing the first page adds only
                // categories not yet shown.
                if (!cateIdList.contains(object.getCategoryId())) {
                    cateIdList.add(object.getCategoryId());
                    mapBook.put(object.getCategoryId(), itemBooks);
                    categories.add(object);
                    items.add(new AdapterHeader(object, 1));
                    items.add(new AdapterListItem(itemBooks, fragmentManager));
                }
            }
            if (items.size() > 0) {
                adapter.addAll(items);
            }
        }


    }

    @Override
    public void onResultFail(String result) {
        if (isAdded()) {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Re-requests categories 1 to 10; known ids are skipped, so the list is appended to, not
        // rebuilt.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getCategoryTypeList(1, 10);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int topRowVerticalPosition;

        // At the top with the first row flush against the edge, nothing is loaded.
        if (firstVisibleItem == 0) {
            View v = listView.getChildAt(0);
            topRowVerticalPosition = (v == null) ? 0 : v.getTop();
            if (topRowVerticalPosition == 0) {
                return;
            }
        }
        // Loads more only when the last item is shown and its bottom fits within the list.
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            if (!swipeRefreshLayout.isRefreshing() && canLoading) {

                swipeRefreshLayout.setRefreshing(true);
                // Requests the next ten categories after those held: with 10 ids, categories 11 to
                // 20.
                presenter.getCategoryTypeList(cateIdList.size() + 1, cateIdList.size() + 10);
            }

        }

    }
}
