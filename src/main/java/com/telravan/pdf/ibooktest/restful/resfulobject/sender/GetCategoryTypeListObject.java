/*
 * Request body for both CategoryService calls: the type list sets startItem and itemCount, while
 * the by-id list sets dataId instead. Any int left unset goes out as 0.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class GetCategoryTypeListObject extends IBookObject {
    int itemCount;
    int startItem;
    int userId;
    int dataId;

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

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
