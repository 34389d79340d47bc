package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

import java.util.ArrayList;

/**
 * Category list response. categoryList is null when the reply carried no list.
 */
public class CategoryListObject extends IBookObject {
	String result;
	ArrayList<CategoryObject> categoryList;

	public String getResult() {
		return result;
	}

	public ArrayList<CategoryObject> getCategoryList() {
		return categoryList;
	}
}
