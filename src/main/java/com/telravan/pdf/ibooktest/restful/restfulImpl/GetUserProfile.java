/*
 * Fetches the profile of the user stored in shared preferences, sending client id, access token
 * and user id. The listener is fixed at construction and gets success when the reply's result is
 * "true". On a token-expiry result it registers the device again, which saves a new token, and
 * repeats getProfile with isFirst false; any other result, a repeated expiry or a Retrofit error
 * ends in getProfileFail.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetUserProFileObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetUserProfile {
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    GetUserProfileListener listener;

    public GetUserProfile(GetUserProfileListener listener){
        this.listener = listener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,Context.MODE_PRIVATE);

    }

    /**
     * Call with isFirst true; the callbacks capture the value to decide whether a retry is still
     * allowed.
     */
    public void getProfile(final Boolean isFirst){
        GetUserProFileObject getUserProFileObject = new GetUserProFileObject();
        getUserProFileObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null));
        getUserProFileObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN,null));

        // User id defaults to 0, and client id and token to null, when nothing is stored; the
        // request is sent anyway.
        getUserProFileObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));
        restQuery.getUserProfile(getUserProFileObject, new Callback<UserProfileObject>() {
            @Override
            public void success(UserProfileObject userProfileObject, Response response) {
                if (userProfileObject.getResult().matches("true")){
                    listener.getProfileSuccess(userProfileObject);
                }
                else if (userProfileObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                    // Token expired: register again for a new token, then retry once
                    RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                        @Override
                        public void onRegisterDeviceSuccess() {
                            // A new RegisterGCMDevice is created on each expiry, so registration
                            // happens first and only then does isFirst choose between retry and
                            // failure.
                            if (isFirst)
                                getProfile(false);
                            else
                                listener.getProfileFail();
                        }

                        @Override
                        public void onRegisterDeviceFail() {
                            listener.getProfileFail();
                        }
                    });
                    // The fallback text "NO GCM ID" is sent when no GCM id has been stored.
                    registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,
                            "NO GCM ID"));

                }
                else {
                    listener.getProfileFail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                listener.getProfileFail();
            }
        });
    }
}
