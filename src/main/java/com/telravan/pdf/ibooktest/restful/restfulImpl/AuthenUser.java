/*
 * Logs a user in by building a request from the given name and password plus the stored client id
 * and token. It sends that request through the shared RestQuery proxy and reports the outcome to
 * an AuthenUserListener. The constructor must run first, since it wires the REST proxy and opens
 * the preferences that authen reads.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.AuthenUserObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetAuthenUserObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenUser {
    AuthenUserListener authenUserListener;
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    public AuthenUser(AuthenUserListener authenUserListener){
        this.authenUserListener = authenUserListener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        // Same preference file from which the other services in this package read the user id,
        // client id and token.
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public void authen(String userName, String pass){
        GetAuthenUserObject getAuthenUserObject = new GetAuthenUserObject();
        getAuthenUserObject.setOldPassword(pass);
        getAuthenUserObject.setUsername(userName);
        getAuthenUserObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        // Falls back to a fixed placeholder text rather than null when no token is stored; the
        // client id falls back to null.
        getAuthenUserObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, "no have token"));
        restQuery.authenUser(getAuthenUserObject, new Callback<AuthenUserObject>() {
            @Override
            public void success(AuthenUserObject authenUserObject, Response response) {
                // A false result and a failed request both go to authenFail; unlike
                // CategoryService, no returned token is stored and there is no retry.
                if(authenUserObject.getResult() == false){
                    authenUserListener.authenFail();
                }else{
                    authenUserListener.authenSuccess(authenUserObject);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                authenUserListener.authenFail();
            }
        });
    }
}
