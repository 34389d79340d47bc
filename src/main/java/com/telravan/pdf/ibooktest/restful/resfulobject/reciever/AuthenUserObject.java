/*
 * Holds the parsed reply of the login call: access token, user identity, organisation, paging
 * values and a count of failed logins. It exposes these only through getters and has no setters.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

public class AuthenUserObject{
  String type;
  String accessToken;
  int itemPerPage;
  int pageNo;
  /**
   * Boxed Boolean, so it is null when the reply leaves it out, and unboxing getResult() would then
   * throw.
   */
  Boolean result;
  int userId;
  int countLoginFalse;
  String fullName;
  String lastLogin;
  int orgId;
  String usersName;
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
public Boolean getResult() {
	return result;
}
public int getUserId() {
	return userId;
}
public int getCountLoginFalse() {
	return countLoginFalse;
}
public String getFullName() {
	return fullName;
}
public String getLastLogin() {
	return lastLogin;
}
public int getOrgId() {
	return orgId;
}
public String getUsersName() {
	return usersName;
}

}
