/*
 * Registers the device's notification key with the REST service and saves the access token and
 * website URL it returns into shared preferences. The other services call it when a reply reports
 * an expired token, and they resume in the listener given at construction. If no client id is
 * stored yet, it first derives one from the device UUID and saves it, so the registration request
 * carries a client id.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.RegisterGCMObject;
import com.telravan.pdf.ibooktest.util.DeviceUuidFactory;

import java.util.UUID;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterGCMDevice{

    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    RegisterDeviceListener registerDeviceListener;

    public RegisterGCMDevice(RegisterDeviceListener registerDeviceListener){
        this.registerDeviceListener = registerDeviceListener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,Context.MODE_PRIVATE);
    }

    /**
     * gcmId is sent unchanged as the notification key, including any fallback text the caller
     * substituted.
     */
    public void registerDevice(final String gcmId){
        RegisterGCMObject registerGCMObject = new RegisterGCMObject();
        registerGCMObject.setNotificationKey(gcmId);
        registerGCMObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));
        registerGCMObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null));

        // No client id yet: store the device UUID as client id and start over
        if (sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null)==null){
            // The UUID is written with commit, which saves synchronously, so the recursive call
            // below reads a non-null client id and takes the network branch; the recursion goes at
            // most one level deep.
            DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(Applications.getContext());
            UUID uuid = deviceUuidFactory.getDeviceUuid();
            sharedPreferences.edit().putString(GlobalValue.SharedPreferences.CLIENT_ID,uuid.toString()).commit();
            registerDevice(gcmId);
        }
        else {
            restQuery.registerDevice(registerGCMObject, new Callback<com.telravan.pdf.ibooktest.restful.resfulobject.reciever.RegisterGCMObject>() {
                @Override
                public void success(com.telravan.pdf.ibooktest.restful.resfulobject.reciever.RegisterGCMObject registerGCMObject, Response response) {

                    // Both values are saved before the listener runs, so a retried request reads
                    // the new token from preferences.
                    sharedPreferences.edit().putString(GlobalValue.SharedPreferences.TOKEN,registerGCMObject.getAccessToken()).commit();
                    sharedPreferences.edit().putString(GlobalValue.SharedPreferences.WEBSITE_URL,registerGCMObject.getWebsiteLinkUrl()).commit();
                    registerDeviceListener.onRegisterDeviceSuccess();
                }

                @Override
                public void failure(RetrofitError error) {
                    registerDeviceListener.onRegisterDeviceFail();
                }
            });
        }

    }

    public interface RegisterDeviceListener{
        void onRegisterDeviceSuccess();
        void onRegisterDeviceFail();
    }
}
