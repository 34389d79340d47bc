/*
 * Callbacks for CheckChangePass: checkChangePassFail for failures and an unrecovered expiry,
 * checkChangePassSuccess with a "true" response.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;

public interface CheckChangePassListener {
    void checkChangePassFail();
    void checkChangePassSuccess(UserProfileObject userProfileObject);
}
