/*
 * Bridges a main screen view to two remote services and the local database. Menu and category list
 * requests go out through the services, their callbacks come back here, and each result is passed
 * to the MainFragmentPresenterListener given at construction. The menu service is bound to this
 * presenter once, in the constructor. The category service instead receives the presenter as
 * listener on every call. A category list request stores the view and parent flag it was given,
 * and the success callback hands those stored values back together with the list.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;
import android.view.View;

import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.CategoryService;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetMenuListByUserId;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetMenuListByUserIdListener;

import java.util.ArrayList;

public class MainFragmentPresenter implements GetMenuListByUserIdListener, CategoryService.GetCategoryListListener {

    public MainFragmentPresenterListener mainViewListener;
    GetMenuListByUserId menuService;
    CategoryService categoryService;
    View view;
    /**
     * Written by getCategoryList and read back in getCategoryListSuccess, so a reply is paired
     * with whichever view and flag were stored most recently.
     */
    boolean checkParent;
    /**
     * Named values for the checkParent flag passed to getCategoryList and echoed back to the view.
     */
    public static final boolean PARENT = true;
    public static final boolean CHILD = false;


    public MainFragmentPresenter(MainFragmentPresenterListener mainViewListener) {
        this.mainViewListener = mainViewListener;
        menuService = new GetMenuListByUserId(this);
        categoryService = new CategoryService();
    }

    public void getFirstCate() {
        new AsyncTask<Void, Void, Void>() {
            DatabaseHelper databaseHelper;
            CategoryObject categoryObject;
            int cateBook;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The lookup starts from 0, and the database call returns the category id that the
                // next step loads.
                cateBook = 0;
                databaseHelper = new DatabaseHelper();
            }

            @Override
            protected Void doInBackground(Void... params) {
                cateBook = databaseHelper.getFirstCate(cateBook);
                categoryObject = databaseHelper.getCateObject(cateBook);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null category means the view gets no callback at all, not even a failure.
                if (categoryObject!=null){
                    mainViewListener.onFirstTypeBooksSuccess(categoryObject);
                }
            }
        }.execute();
    }


    @Override
    public void getMenuSuccess(MenuObject menuObject) {
        mainViewListener.returnMenu(menuObject.getMenuList());
    }

    @Override
    public void getMenuFail() {
        mainViewListener.onMenuFail();
    }

    public void getMenuList(int userId, int versionCode) {
        menuService.getMenu(userId, versionCode, true);
    }

    @Override
    public void getCategoryListSuccess(CategoryListObject categoryListObject) {
        mainViewListener.returnCategoryList(categoryListObject.getCategoryList(), view, checkParent);
    }

    @Override
    public void getCategoryListFail() {
        mainViewListener.resultFail("get CategoryList Fail Please Try Again!!");
    }

    public void getCategoryList(int typeId, View view, boolean checkParent) {
        this.view = view;
        this.checkParent = checkParent;
        categoryService.getCategoryListByCategoryId(this, typeId, true);
    }


    public interface MainFragmentPresenterListener {

        void returnMenu(ArrayList<MenuListObject> menuList);

        void returnCategoryList(ArrayList<CategoryObject> categoryList, View view, boolean checkParent);

        void onMenuFail();

        void resultFail(String result);

        void onFirstTypeBooksSuccess(CategoryObject categoryObject);
    }
}
