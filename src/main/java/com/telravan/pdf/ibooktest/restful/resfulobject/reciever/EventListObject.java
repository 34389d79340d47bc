/*
 * Holds the parsed reply of the event-list call: access token, type, paging values, user id, a
 * text result and the list of EventObject entries. Each getter returns the stored value as is.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import java.util.ArrayList;

public class EventListObject {
   String accessToken;
   String type;
  int itemPerPage;
  int pageNo;
  int userId;
  String result;
  ArrayList<EventObject> eventList;
  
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
public ArrayList<EventObject> getEventList() {
	return eventList;
}
  
}
