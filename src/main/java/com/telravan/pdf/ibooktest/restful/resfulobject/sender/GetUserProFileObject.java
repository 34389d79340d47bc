/*
 * Request body carrying only a user id on top of IBookObject's fields.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class GetUserProFileObject extends IBookObject {
    int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
