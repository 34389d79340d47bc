/*
 * Checks a password change locally before calling ChangePass, which is given this presenter as its
 * callback, and reports every outcome through ChangePasswordListener as a plain success or a
 * failure with a fixed message.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.ChangePass;
import com.telravan.pdf.ibooktest.restful.restfulImpl.ChangePassListener;

public class ChangePasswordPresenter implements ChangePassListener {

    public interface ChangePasswordListener {
        void changePasswordSuccess();

        void changePasswordFail(String message);
    }

    ChangePasswordListener listener;
    SharedPreferences sharedPreferences;
    ChangePass changePass;

    public ChangePasswordPresenter(ChangePasswordListener listener) {
        this.listener = listener;
        this.changePass = new ChangePass(this);
    }

    /**
     * The checks run in order: the new password must equal the confirmation, and then it must
     * differ from the old one. Example: ("a", "b", "c") fails the first check and sends no
     * request. A null newPass throws NullPointerException.
     */
    public void ChangePassword(String oldPass, String newPass, String confirmPass) {
        if (newPass.equals(confirmPass)) {
            if (!newPass.equals(oldPass)) {

                changePass.changePassword(oldPass, newPass, confirmPass);

            } else {
                listener.changePasswordFail("รหัสผ่านเก่าและรหัสผ่านใหม่ต้องไม่เหมือนกัน");

            }
        } else {
            listener.changePasswordFail("ยืนยันรหัสผานไม่ถูกต้อง");

        }
    }

    @Override
    public void changePassSuccess(UserProfileObject userProfileObject) {
        listener.changePasswordSuccess();
    }

    @Override
    public void changePassFail() {
        // A failed request does not report why, so one fixed message covers every server-side
        // failure.
        listener.changePasswordFail("เปลี่ยนรหัสผ่านไม่สำเร็จ");
    }

}
