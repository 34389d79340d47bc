/*
 * Names one event for one user, beside the inherited client id and token; unset ids stay 0.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

/**
 * Event detail request.
 */
public class GetEventDetailObject extends IBookObject {
	int userId;
	int eventId;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
}
