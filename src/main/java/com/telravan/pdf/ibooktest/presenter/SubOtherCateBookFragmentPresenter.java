/*
 * Fetches the child categories of a category either through CategoryService or, offline, from the
 * local database. Both paths report through getCategoryListByCategoryId on the view listener.
 * Online results arrive in getCategoryListSuccess or getCategoryListFail because this presenter
 * registers itself as the service callback; the offline path has no failure report.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;

import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.CategoryService;

import java.util.ArrayList;

public class SubOtherCateBookFragmentPresenter implements CategoryService.GetCategoryListListener {
    SubOtherCateBookFragmentPresenterListener otherCateViewListener;
    CategoryService categoryService;

    public interface SubOtherCateBookFragmentPresenterListener {
        void getCategoryListByCategoryId(ArrayList<CategoryObject> categoryObjects);

        void getResultFail(String message);
    }

    public SubOtherCateBookFragmentPresenter(SubOtherCateBookFragmentPresenterListener listener) {
        this.otherCateViewListener = listener;
        this.categoryService = new CategoryService();
    }

    public void getCategoryListByCategoryId(int categoryId) {
        categoryService.getCategoryListByCategoryId(this, categoryId, true);
    }

    public void getCategoryListByCategoryIdOffline(final int categoryId){
        // A new DatabaseHelper is built on each call. The query runs in doInBackground, and the
        // list is delivered on the UI thread in onPostExecute.
        final DatabaseHelper databaseHelper = new DatabaseHelper();
        new AsyncTask<Void, Void, Void>(){
            ArrayList<CategoryObject> categoryList;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                categoryList = new ArrayList<CategoryObject>();
            }

            @Override
            protected Void doInBackground(Void... params) {
                categoryList = databaseHelper.getCateList(categoryId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                otherCateViewListener.getCategoryListByCategoryId(categoryList);
            }
        }.execute();
    }

    @Override
    public void getCategoryListSuccess(CategoryListObject categoryListObject) {
        // The server's list is passed on as it is; if getCategoryList returns null, the view
        // receives null.
        otherCateViewListener.getCategoryListByCategoryId(categoryListObject.getCategoryList());
    }

    @Override
    public void getCategoryListFail() {
        otherCateViewListener.getResultFail("get SubCategoryType Fail Please Try Again!!");
    }
}
