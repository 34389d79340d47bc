/*
 * Receives the outcome of GetMenuListByUserId.getMenu: a non-empty page, or failure.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuObject;

public interface GetMenuListByUserIdListener {
    void getMenuSuccess(MenuObject menuObject);
    void getMenuFail();
}
