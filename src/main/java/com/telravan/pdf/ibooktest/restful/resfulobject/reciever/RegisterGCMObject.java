/*
 * Response type extending IBookObject that carries a single website link string with a plain
 * getter and setter.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class RegisterGCMObject extends IBookObject {
    String websiteLinkUrl;

    public String getWebsiteLinkUrl() {
        return websiteLinkUrl;
    }

    public void setWebsiteLinkUrl(String websiteLinkUrl) {
        this.websiteLinkUrl = websiteLinkUrl;
    }
}
