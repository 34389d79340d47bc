/*
 * Adds the user name and password to the inherited client id and token; values go in through
 * setters only, and there are no getters.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

/**
 * Login request. The password goes out as oldPassword.
 */
public class GetAuthenUserObject extends IBookObject {
	String username;
	String oldPassword;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
}
