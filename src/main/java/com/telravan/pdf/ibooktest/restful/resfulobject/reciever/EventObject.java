package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

/**
 * One event of the event list. Dates are "dd/MM/yyyy HH:mm" with a Buddhist-era year, times
 * "HH:mm".
 */
public class EventObject {
	int eventId;
	String eventName;
	String startDate;
	String endDate;
	String startTime;
	String endTime;

	public int getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
