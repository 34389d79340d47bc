/*
 * Gathers search filters beside the inherited client id and token. Each filter has its own setter,
 * but categoryId is the only one with a getter. toString prints the filters on one line. The int
 * filters stay 0 and the strings and list stay null until set.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

import java.util.ArrayList;

/**
 * Holder for search filters. The fields are package-private, so code in this package reads them
 * directly.
 */
public class GetDocumentSearchObject extends IBookObject {

    int userId;
    String textSearch;
    int categoryId;
    int categorySubId;
    int categoryTypeId;
    int fileTypeId;
    String startDate;
    String endDate;
    /**
     * Stays null until setSearchList runs; toString counts that case as size 0.
     */
    ArrayList<SearchObject> searchList;


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
    }

    public void setCategoryTypeId(int categoryTypeId) {
        this.categoryTypeId = categoryTypeId;
    }

    public void setCategorySubId(int categorySubId) {
        this.categorySubId = categorySubId;
    }

    public void setFileTypeId(int fileTypeId) {
        this.fileTypeId = fileTypeId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * The list is stored by reference. Later changes to the caller's list show up here.
     */
    public void setSearchList(ArrayList<SearchObject> searchList) {
        this.searchList = searchList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        // userId is left out. searchList appears only as its size, so a list of three entries
        // prints searchList=3 and a null list prints searchList=0.
        return "textSearch=" + textSearch + " startDate=" + startDate + " endDate=" + endDate
                + " categoryTypeId=" + categoryTypeId + " categoryId=" + categoryId
                + " categorySubId=" + categorySubId + " fileTypeId=" + fileTypeId
                + " searchList=" + (searchList == null ? 0 : searchList.size());
    }
}
