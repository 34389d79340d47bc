/*
 * Loads the offline shelf's menu, its first category and the child categories of a category from
 * the local database. Each load runs its query in an AsyncTask's doInBackground and calls the
 * listener from onPostExecute on the UI thread. The three loads are independent and share only the
 * DatabaseHelper singleton taken in the constructor. When the stored menu is empty, it starts
 * MyShelfService and does not answer the listener.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.MyShelfService;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;

import java.util.ArrayList;

public class ShelfOfflinePresenter {
    ShelfOfflineListener listener;
    DatabaseHelper databaseHelper;

    public interface ShelfOfflineListener {
        void onFirstTypeBooksSuccess(CategoryObject categoryObject);

        void onMenuSuccess(ArrayList menu);

        void onCateSuccess(ArrayList<CategoryObject> cateList, View v, boolean checkParent);
    }

    public ShelfOfflinePresenter(ShelfOfflineListener _listener) {
        listener = _listener;
        databaseHelper = DatabaseHelper.getInstance();
    }

    public void getMenuData() {
        new AsyncTask<Void, Void, Void>() {
            ArrayList menu;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                menu = new ArrayList();

            }

            @Override
            protected Void doInBackground(Void... params) {
                menu = databaseHelper.getMenuList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null or empty menu means no local data yet: onMenuSuccess is not called, and
                // MyShelfService is started through the application context instead.
                if (menu != null && menu.size() > 0) {
                    listener.onMenuSuccess(menu);
                } else {
                    Intent mServiceIntent = new Intent(Applications.getContext(), MyShelfService.class);
                    Applications.getContext().startService(mServiceIntent);
                }
            }
        }.execute();
    }

    public void getFirstCate() {
        new AsyncTask<Void, Void, Void>() {
            int cateBook;
            CategoryObject categoryObject;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                cateBook = 0;
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The id found by getFirstCate(0) is then looked up with getCateObject; if that
                // gives null, onFirstTypeBooksSuccess is never called.
                cateBook = databaseHelper.getFirstCate(0);
                categoryObject = databaseHelper.getCateObject(cateBook);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (categoryObject != null) {
                    listener.onFirstTypeBooksSuccess(categoryObject);
                }
            }
        }.execute();
    }

    /**
     * view and checkParent play no part in the query; they are handed back unchanged in
     * onCateSuccess so the caller can match the list to the view that asked for it.
     */
    public void getCategoryList(final int _refId, final View view, final boolean checkParent) {
        new AsyncTask<Void, Void, Void>() {
            ArrayList cateList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                cateList = new ArrayList();
            }

            @Override
            protected Void doInBackground(Void... params) {
                cateList = databaseHelper.getCateList(_refId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Called even when the list is empty or null, unlike getMenuData.
                listener.onCateSuccess(cateList, view, checkParent);
            }
        }.execute();

    }
}
