/*
 * Outcome callbacks for GetUserProfile.getProfile: the converted profile on success, or failure
 * without details.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;

public interface GetUserProfileListener {
    void getProfileSuccess(UserProfileObject userProfileObject);
    void getProfileFail();
}
