package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

/**
 * Event list request for a date range ("dd/MM/yyyy", Buddhist-era year).
 */
public class GetEventListObject extends IBookObject {
	int userId;
	String startDate;
	String endDate;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
