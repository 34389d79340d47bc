/*
 * Drives login as a chain of callbacks. login checks connectivity and input, keeps the
 * credentials, and then registers the device, either with a GCM id cached in preferences or with a
 * new one obtained from GCMServiceRegister. isFirst decides what a successful device registration
 * does: on the first pass it starts authentication, and after authenSuccess stores the session and
 * clears isFirst, a second GCM and device registration runs whose success is reported as
 * loginSuccess. isCancel, set through setIsCancel, makes authenSuccess ignore the result.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.gcm.GCMServiceRegister;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.AuthenUserObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.AuthenUser;
import com.telravan.pdf.ibooktest.restful.restfulImpl.AuthenUserListener;
import com.telravan.pdf.ibooktest.restful.restfulImpl.RegisterGCMDevice;
import com.telravan.pdf.ibooktest.util.NetworkUtil;

public class LoginPresenter implements AuthenUserListener, GCMServiceRegister.GCMListener, RegisterGCMDevice.RegisterDeviceListener {


    /**
     * If this is set to true before authenSuccess arrives, that result is dropped: nothing is
     * written, no second registration runs, and the view gets no callback.
     */
    public void setIsCancel(Boolean isCancel) {
        this.isCancel = isCancel;
    }

    public interface LoginView {
        void loginSuccess();
        void loginFail(String message);
    }

    LoginView loginView;
    AuthenUser authenUser;
    SharedPreferences sharedPreferences;
    RegisterGCMDevice registerGCMDevice;
    /**
     * stateLogin is saved as IS_LOGIN on success, isCancel suppresses authenSuccess, and isFirst
     * picks the branch in onRegisterDeviceSuccess. login resets isCancel and isFirst.
     */
    Boolean stateLogin,isCancel,isFirst;
    /**
     * Holds the user name and password from login until onRegisterDeviceSuccess passes them to
     * authen.
     */
    String[] dataLogin;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
        this.authenUser = new AuthenUser(this);
         sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        registerGCMDevice=new RegisterGCMDevice(LoginPresenter.this);
    }

    public void login(String userName, String pass, Boolean stateLogin) {
        this.isCancel = false;
        this.isFirst = true;
        this.stateLogin = stateLogin;
        Context context = Applications.getContext();
        // Only this exact status string counts as offline; any other string returned is treated as
        // connected.
        if (NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet")) {

            this.loginView.loginFail(Applications.getContext().getResources().getString(R.string.cannot_connect_to_server));

        } else {
            // A null userName or pass throws NullPointerException here; empty input fails before
            // anything is stored or sent.
            if (!userName.isEmpty() && !pass.isEmpty()) {
                this.dataLogin =  new String[]{userName, pass};

                // A cached GCM id skips fetching a new one on the first pass.
                if(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,null)!=null) {
                    registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,null));
                }else{
                    new GCMServiceRegister(LoginPresenter.this).execute(Applications.getContext());
                }

            } else {
                this.loginView.loginFail(Applications.getContext().getResources().getString(R.string.notification_error_data));
            }


        }
    }

    public void checkIsLogin(){
        // The view is told of success only when a true IS_LOGIN flag is stored. That flag holds
        // the stateLogin passed to the last successful login, so a login with stateLogin false
        // leaves this method doing nothing.
        if (sharedPreferences.getBoolean(GlobalValue.SharedPreferences.IS_LOGIN, false)) {
            loginView.loginSuccess();
        }
    }

    @Override
    public void authenSuccess(AuthenUserObject object) {
        if (!isCancel) {
            // isFirst is cleared before the second registration starts, so its success reports
            // loginSuccess instead of authenticating again.
            isFirst = false;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(GlobalValue.SharedPreferences.IS_LOGIN, this.stateLogin);
            editor.putInt(GlobalValue.SharedPreferences.USER_ID, object.getUserId());
            editor.putString(GlobalValue.SharedPreferences.USER_NAME, object.getUsersName());
            editor.putString(GlobalValue.SharedPreferences.TOKEN, object.getAccessToken());
            editor.putString(GlobalValue.SharedPreferences.LAST_LOGIN, object.getLastLogin());
            // commit writes synchronously, so the session values are stored before the second
            // registration starts.
            editor.commit();

            // This pass always fetches a new GCM id, even if one is cached.
            new GCMServiceRegister(LoginPresenter.this).execute(Applications.getContext());

        }
    }




    @Override
    public void authenFail() {
        loginView.loginFail(Applications.getContext().getResources().getString(R.string.notification_error_data));
    }

    @Override
    public void onGCMSuccess(String regId) {
        this.registerGCMDevice.registerDevice(regId);
    }

    @Override
    public void onGCMFail() {
        // A GCM failure does not stop the login: the device is registered with the literal "Fail"
        // as its id.
        this.registerGCMDevice.registerDevice("Fail");
    }

    @Override
    public void onRegisterDeviceSuccess() {
        // Trace: login sets isFirst to true, the device registers and authen runs, authenSuccess
        // clears isFirst, and the device registers again and lands in the else branch.
        if(isFirst){
            authenUser.authen(dataLogin[0],dataLogin[1]);
        }else{
            loginView.loginSuccess();
        }
    }

    @Override
    public void onRegisterDeviceFail() {
        // Both registration passes fail with this same message, so the view cannot tell which one
        // failed.
        loginView.loginFail(Applications.getContext().getResources().getString(R.string.notification_error_data));
    }




}
