/*
 * Runs the checkChangePassword service call through RestQuery and reports to a
 * CheckChangePassListener. A "true" result reports success. A token-expiry result re-registers the
 * device through RegisterGCMDevice and repeats the check once when isFirst was true. Anything
 * else, or a request error, reports failure.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckChangePass {
    CheckChangePassListener listener;
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    public CheckChangePass(CheckChangePassListener listener){
        this.listener = listener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        // The preferences are read here only for the stored GCM id used during re-registration.
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The call passes no request object from this class, so unlike CategoryService no user id or
     * token is added here.
     */
    public void checkPass(final Boolean isFirst){
        restQuery.checkChangePassword(new Callback<UserProfileObject>() {
            @Override
            public void success(UserProfileObject userProfileObject, Response response) {
                // Only an exact "true" counts, and the returned token is not saved.
                if(userProfileObject.getResult().matches("true"))
                    listener.checkChangePassSuccess(userProfileObject);
                else if(userProfileObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                    RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                        @Override
                        public void onRegisterDeviceSuccess() {
                            // isFirst true allows one retry with false; a second expiry then ends
                            // in checkChangePassFail.
                            if(isFirst){
                                checkPass(false);
                            }else
                                listener.checkChangePassFail();
                        }

                        @Override
                        public void onRegisterDeviceFail() {
                            listener.checkChangePassFail();
                        }
                    });
                    // Falls back to a fixed placeholder text when no GCM id is stored.
                    registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                }else
                    listener.checkChangePassFail();
            }

            @Override
            public void failure(RetrofitError error) {
                listener.checkChangePassFail();
            }
        });
    }
}
