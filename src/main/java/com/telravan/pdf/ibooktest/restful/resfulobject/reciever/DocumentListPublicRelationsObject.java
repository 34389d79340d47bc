/*
 * Adds a type, paging values and a result flag to IBookObject, with setters only. RestQuery's
 * getDocumentListPublicRelations replies with DocumentListObject, not this type.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

public class DocumentListPublicRelationsObject extends IBookObject{
	  String type;
	  int itemPerPage;
	  int pageNo;
	  boolean result;
	  
	public void setType(String type) {
		this.type = type;
	}
	public void setItemPerPage(int itemPerPage) {
		this.itemPerPage = itemPerPage;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	

}
