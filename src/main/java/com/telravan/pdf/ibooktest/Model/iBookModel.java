/*
 * Plain holder that passes an int image array, a support FragmentManager, an untyped book list and
 * a View between callers. The fields start null and are set and read only through setters and
 * getters, with no checks.
 */
package com.telravan.pdf.ibooktest.Model;

import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

public class iBookModel{
    int[] imageList;
    FragmentManager fragmentManager;
    /**
     * A raw ArrayList, so callers must cast its elements to the expected type when reading them.
     */
    ArrayList listBook;
    View view;

    public int[] getImageList() {
        return imageList;
    }

    public void setImageList(int[] imageList) {
        this.imageList = imageList;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ArrayList getListBook() {
        return listBook;
    }

    public void setListBook(ArrayList listBook) {
        this.listBook = listBook;
    }
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
