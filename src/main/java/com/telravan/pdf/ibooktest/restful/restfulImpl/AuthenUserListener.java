/*
 * Callbacks for AuthenUser: authenFail for a false result or a request error, authenSuccess with
 * the response.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.AuthenUserObject;

public interface AuthenUserListener {
    void authenFail();
    void authenSuccess(AuthenUserObject authenUserObject);
}
