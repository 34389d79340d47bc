/*
 * A write-only request body: setters fill the user id and the three password fields beside the
 * inherited client id and token. Nothing here checks that the new and confirm passwords match.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

/**
 * Change password request.
 */
public class ChangePasswordObject extends IBookObject {
	int userId;
	String oldPassword;
	String newPassword;
	String confirmPassword;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}
