/*
 * Connects a profile screen to three remote calls: load the profile, check whether the password
 * changed, and update profile fields. Each request builds a new service object with this presenter
 * as listener and keeps it in a field, replacing the one from any earlier call. Results go to
 * ProfileView. For the update and the password check, only success or failure is passed on, and
 * the returned profile is not forwarded.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.CheckChangePass;
import com.telravan.pdf.ibooktest.restful.restfulImpl.CheckChangePassListener;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetUserProfile;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetUserProfileListener;
import com.telravan.pdf.ibooktest.restful.restfulImpl.UpdateProfile;
import com.telravan.pdf.ibooktest.restful.restfulImpl.UpdateProfileListener;

public class ProfilePresenter implements GetUserProfileListener, UpdateProfileListener, CheckChangePassListener {

    GetUserProfile getUserProfile;
    UpdateProfile updateProfile;
    CheckChangePass checkChangePass;
    ProfileView profileView;
    /**
     * Opened when the presenter is created, from the application context in private mode. It
     * relies on Applications.getContext() being available at that point.
     */
    SharedPreferences sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);

    public ProfilePresenter(ProfileView profileView) {
        this.profileView = profileView;
    }

    public void getProfile(){
        getUserProfile = new GetUserProfile(this);
        getUserProfile.getProfile(true);
    }

    public void checkChangePassword(){
        checkChangePass = new CheckChangePass(this);
        checkChangePass.checkPass(true);
    }


    public void updateProfile(String section, String position) {
        updateProfile = new UpdateProfile(this);
        updateProfile.update(section, position, true);
    }

    @Override
    public void getProfileSuccess(UserProfileObject userProfileObject) {
        profileView.getProfile(userProfileObject);
    }

    @Override
    public void getProfileFail() {
        profileView.getProfileFail();
    }

    @Override
    public void updateProfileSuccess(UserProfileObject userProfileObject) {
        profileView.updateProfile(true);
    }

    @Override
    public void updateProfileFail() {
        profileView.updateProfile(false);
    }

    @Override
    public void checkChangePassSuccess(UserProfileObject userProfileObject) {
        profileView.checkChangePassword(true);
    }

    @Override
    public void checkChangePassFail() {
        profileView.checkChangePassword(false);
    }

    public interface ProfileView{
        void getProfile(UserProfileObject userProfileObject);
        void getProfileFail();
        /**
         * Receives true from checkChangePassSuccess and false from checkChangePassFail.
         * updateProfile below follows the same pattern.
         */
        void checkChangePassword(Boolean isChange);
        void updateProfile(Boolean isUpdated);
    }
}
