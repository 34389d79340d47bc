package com.telravan.pdf.ibooktest.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;

/**
 * One category of the "other" grids. The name follows the saved language: English when LOCALE is
 * exactly "en" and the English name is set, else Thai.
 */
public class DataOtherCateBook {
    String nameCategory;
    String imageUrl;
    int categoryId;

    public DataOtherCateBook(CategoryObject categoryObject) {
        SharedPreferences sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        nameCategory = categoryObject.getCategoryNameTH();
        if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")
                && categoryObject.getCategoryNameEN() != null && !categoryObject.getCategoryNameEN().equals("")) {
            nameCategory = categoryObject.getCategoryNameEN();
        }
        imageUrl = categoryObject.getCategoryImage();
        categoryId = categoryObject.getCategoryId();
    }

    public String getNameCategory() {
        return nameCategory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
