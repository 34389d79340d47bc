/*
 * Request body with paging values and a user id, set through setters; any value left unset stays
 * 0.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class GetMenuListById extends IBookObject {
    int itemCount;
    int startItem;
    int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStartItem(int startItem) {
        this.startItem = startItem;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
