/*
 * Callbacks for ChangePass: changePassFail for a non-"true" result or a request error,
 * changePassSuccess with the response.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;

public interface ChangePassListener {
    void changePassFail();
    void changePassSuccess(UserProfileObject userProfileObject);
}
