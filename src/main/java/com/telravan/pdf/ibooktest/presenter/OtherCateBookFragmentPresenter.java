/*
 * Supplies a list of category types to a view, either from the server through CategoryService or
 * from the local database. Both paths end in the same getCategoryTypeList callback, so the view
 * receives online and offline results the same way. Only the online path can report a failure
 * message.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;

import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.CategoryService;

import java.util.ArrayList;

public class OtherCateBookFragmentPresenter implements CategoryService.GetCategoryTypeListener {

    OtherCateBookFragmentPresenterListener otherCateViewListener;
    CategoryService categoryService;

    public OtherCateBookFragmentPresenter(OtherCateBookFragmentPresenterListener otherCateViewListener) {
        this.otherCateViewListener = otherCateViewListener;
        this.categoryService = new CategoryService();
    }

    public void getCategoryType(int cateId, int pageSize) {
        categoryService.getCategoryTypeList(this, cateId, pageSize, true);
    }


    @Override
    public void getCategoryTypeSuccess(CategoryListObject categoryListObject) {
        otherCateViewListener.getCategoryTypeList(categoryListObject.getCategoryList());
    }

    @Override
    public void getCategoryTypeFail() {
        otherCateViewListener.getResultFail("get CategoryType Fail Please Try Again!!");
    }

    public void getCategoryTypeOffline(){
        // The helper is fetched on the calling thread before the task starts, and the task
        // captures it.
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        new AsyncTask<Void,Void,Void>(){
            ArrayList<CategoryObject> categoryObjects;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                categoryObjects = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Calls getCateList with 0, replacing the empty list created in onPreExecute.
                categoryObjects = databaseHelper.getCateList(0);
                // Drops the first four entries, and each removal has its own try. With a list of
                // 2, the first two calls succeed and the other two throw and are logged, leaving
                // the list empty. With a null list all four calls throw, and null is what reaches
                // the view.
                for (int i=0; i< 4; i++){
                    try{
                        categoryObjects.remove(0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                otherCateViewListener.getCategoryTypeList(categoryObjects);
            }
        }.execute();
    }

    public interface OtherCateBookFragmentPresenterListener {
        void getCategoryTypeList(ArrayList<CategoryObject> categoryList);

        void getResultFail(String result);
    }
}
