/*
 * Holds a user's profile as returned by the service, with name, organisation, position, section,
 * access token and result fields exposed only through getters; it does not extend IBookObject.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

public class UserProfileObject {
    int userId;
    String type;
    int itemPerPage;
    int pageNo;
    /**
     * ChangePass and CheckChangePass treat only an exact "true" here as success, and
     * CheckChangePass also checks it against the token-expiry message.
     */
    String result;
    int countLoginFalse;
    String firstName;
    String fullName;
    String lastName;
    int orgId;
    String orgName;
    String positionName;
    String sectionName;
    String usersName;
    /**
     * Returned by getAccessToken; no code in this document stores it from this class.
     */
    String accessToken;

    public String getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getItemPerPage() {
        return itemPerPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getUserId() {
        return userId;
    }

    public String getResult() {
        return result;
    }

    public int getCountLoginFalse() {
        return countLoginFalse;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getUsersName() {
        return usersName;
    }
}
