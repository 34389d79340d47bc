/*
 * Request body that names a user by id and carries the new section and position names, together
 * with IBookObject's fields.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class UpdateUserProfileObject extends IBookObject {
    int userId;
    String sectionName;
    String positionName;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
