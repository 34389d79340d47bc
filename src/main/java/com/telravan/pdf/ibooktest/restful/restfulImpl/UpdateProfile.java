/*
 * Sends a new section name and position name for the stored user to the REST service and reports
 * the updated profile. Client id, access token and user id come from shared preferences on each
 * call. A "true" result goes to updateProfileSuccess; a token-expiry result triggers device
 * registration for a fresh token and one repeat of update with the same names and isFirst false;
 * everything else goes to updateProfileFail.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.UpdateUserProfileObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateProfile {
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    UpdateProfileListener listener;

    public UpdateProfile(UpdateProfileListener listener){
        this.listener = listener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,Context.MODE_PRIVATE);

    }

    /**
     * sectionName and positionName are sent as given and captured so the retry resends the same
     * values; callers pass isFirst true.
     */
    public void update(final String sectionName, final String positionName, final Boolean isFirst){
        UpdateUserProfileObject updateUserProfileObject = new UpdateUserProfileObject();
        updateUserProfileObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));
        updateUserProfileObject.setPositionName(positionName);
        updateUserProfileObject.setSectionName(sectionName);
        // Token and client id default to null, and user id to 0, when absent.
        updateUserProfileObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN,null));
        updateUserProfileObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null));

        restQuery.updateUserProfile(updateUserProfileObject, new Callback<UserProfileObject>() {
            @Override
            public void success(UserProfileObject userProfileObject, Response response) {
                // Because matches applies a regular expression to the whole string, only a result
                // of exactly "true" is success.
                if (userProfileObject.getResult().matches("true")){
                    listener.updateProfileSuccess(userProfileObject);
                }
                else if (userProfileObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                    // Token expired: register again for a new token, then retry once
                    RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                        @Override
                        public void onRegisterDeviceSuccess() {
                            // For example, update("A", "B", true) that meets an expired token
                            // re-registers and calls update("A", "B", false); if that also
                            // expires, registration runs once more and failure is reported.
                            if (isFirst)
                                update(sectionName,positionName,false);
                            else
                                listener.updateProfileFail();
                        }

                        @Override
                        public void onRegisterDeviceFail() {
                            listener.updateProfileFail();
                        }
                    });
                    registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,
                            "NO GCM ID"));

                }
                else {
                    listener.updateProfileFail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any RetrofitError, whether from the network, an HTTP status or conversion,
                // becomes updateProfileFail with no detail.
                listener.updateProfileFail();
            }
        });
    }
}
