/*
 * Outcome callbacks for UpdateProfile.update: the updated profile on success, or failure without
 * details.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;

public interface UpdateProfileListener {
    void updateProfileSuccess(UserProfileObject userProfileObject);
    void updateProfileFail();
}
