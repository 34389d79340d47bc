/*
 * Request body carrying paging values, user, data and document ids, a favorite flag and a list of
 * DocumentIdObject entries, plus the client id and token inherited from IBookObject; it has only
 * setters.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

import java.util.ArrayList;

public class GetDocumentListObject extends IBookObject {
    int itemCount;
    int startItem;
    int userId;
    int dataId;
    int documentId;
    /**
     * A Boolean object, so it stays null until setIsFavorite is called, while the int fields
     * default to 0.
     */
    Boolean isFavorite;
    ArrayList<DocumentIdObject> documentList;

    public void setDocumentList(ArrayList<DocumentIdObject> documentList) {
        this.documentList = documentList;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setStartItem(int startItem) {
        this.startItem = startItem;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
