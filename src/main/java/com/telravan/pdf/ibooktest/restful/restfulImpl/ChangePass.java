package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.ChangePasswordObject;

import retrofit.RestAdapter;

/**
 * Holds a listener and a REST client for password changes. Stored preferences are opened at
 * construction.
 */
public class ChangePass {
    ChangePassListener listener;
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    public ChangePass(ChangePassListener listener){
        this.listener = listener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Builds the password change request from the three entered strings.
     */
    public void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        final ChangePasswordObject changePasswordObject = new ChangePasswordObject();
        changePasswordObject.setConfirmPassword(confirmPassword);
        changePasswordObject.setNewPassword(newPassword);
        changePasswordObject.setOldPassword(oldPassword);
        changePasswordObject.setUserId(1);
    }
}
