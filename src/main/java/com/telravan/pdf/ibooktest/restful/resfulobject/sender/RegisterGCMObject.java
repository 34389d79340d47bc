/*
 * Request body with a device type string, a notification key and a user id, each with a getter and
 * setter, on top of IBookObject's fields.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class RegisterGCMObject extends IBookObject {
    /**
     * Starts as "1" and keeps that value unless setDeviceTypeString replaces it.
     */
    String deviceTypeString = "1";
    String notificationKey;
    int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDeviceTypeString() {
        return deviceTypeString;
    }

    public void setDeviceTypeString(String deviceTypeString) {
        this.deviceTypeString = deviceTypeString;
    }

    public String getNotificationKey() {
        return notificationKey;
    }

    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }
}
