/*
 * Plain holder for a search: operator type, an int search type and the text to search, set only
 * through setters; it does not extend IBookObject.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

public class SearchObject {
    int operatorType;
    int searchTypeString;
    String textSearch;

    public void setSearchTypeString(int searchTypeString) {
        this.searchTypeString = searchTypeString;
    }

    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }
}
