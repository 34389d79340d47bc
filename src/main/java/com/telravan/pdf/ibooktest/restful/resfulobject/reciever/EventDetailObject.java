/*
 * Holds the parsed reply of the event-detail call: the event's name, text, start and end dates and
 * times, the user type, paging fields and the documents linked to the event. All of these are read
 * through getters only.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import java.util.ArrayList;

public class EventDetailObject{
  String accessToken;
 String type;
  int itemPerPage;
  int pageNo;
  String result;
  int userId;
  String endDate;
 String endTime;
  int eventId;
  String eventName;
  String startDate;
  String startTime;
  String eventDetail;
  String userType;
  /**
   * A list of DocumentEventObject entries. The getter returns this same list, so a caller's
   * changes alter this object, and it stays null when the reply has none.
   */
  ArrayList<DocumentEventObject> documentList;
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
public String getResult() {
	return result;
}
public int getUserId() {
	return userId;
}
public String getEndDate() {
	return endDate;
}
public String getEndTime() {
	return endTime;
}
public int getEventId() {
	return eventId;
}
public String getEventName() {
	return eventName;
}
public String getStartDate() {
	return startDate;
}
public String getStartTime() {
	return startTime;
}
public String getEventDetail() {
	return eventDetail;
}
public String getUserType() {
	return userType;
}
public ArrayList<DocumentEventObject> getDocumentList() {
	return documentList;
}
  
 
}
