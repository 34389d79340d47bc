/*
 * Holds one paged menu response: the requested page values, the user, a type and result string,
 * and the list of MenuListObject rows, all read only through getters.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

import java.util.ArrayList;

public class MenuObject extends IBookObject {
    int itemPerPage;
    int pageNo;
    int userId;
    String type;
    String result;
    ArrayList<MenuListObject> menuList;

    public String getType() {
        return type;
    }

    public int getItemPerPage() {
        return itemPerPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getResult() {
        return result;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns null when no list was assigned.
     */
    public ArrayList<MenuListObject> getMenuList() {
        return menuList;
    }
}
