/*
 * Changes the logged-in user's password. changePassword packs the old, new and confirm values with
 * the stored user id, client id and token into a ChangePasswordObject, sends it through RestQuery
 * and reports to a ChangePassListener. Unlike CategoryService, a token-expiry result gets no
 * re-registration or retry, and a returned token is not saved.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.ChangePasswordObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePass {
    ChangePassListener listener;
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    /**
     * Wires the shared REST proxy and opens the preferences that changePassword reads, so it must
     * run before any call.
     */
    public ChangePass(ChangePassListener listener){
        this.listener = listener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * No local check that newPassword equals confirmPassword is made; all three strings go to the
     * service as given.
     */
    public void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        final ChangePasswordObject changePasswordObject = new ChangePasswordObject();
        changePasswordObject.setConfirmPassword(confirmPassword);
        changePasswordObject.setNewPassword(newPassword);
        changePasswordObject.setOldPassword(oldPassword);
        // A missing stored user id goes out as 0, and a missing client id or token goes out as
        // null.
        changePasswordObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
        changePasswordObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        changePasswordObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        restQuery.changePassword(changePasswordObject, new Callback<UserProfileObject>() {
            @Override
            public void success(UserProfileObject userProfileObject, Response response) {
                // Only exactly "true" counts; a wrong old password or an expired token fails.
                if (userProfileObject.getResult().matches("true"))
                    listener.changePassSuccess(userProfileObject);
                else
                    listener.changePassFail();
            }

            @Override
            public void failure(RetrofitError error) {
                // Request errors report the same changePassFail as a rejected result, so the
                // listener cannot tell them apart.
                listener.changePassFail();
            }
        });
    }
}
