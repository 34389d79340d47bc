/*
 * Read-only summary of one document linked to an event, as listed by EventDetailObject: id, name,
 * image, download and view counts, plus user and paging values, exposed through getters only.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

public class DocumentEventObject{
  int itemPerPage;
  int pageNo;
  int userId;
  int countDownload;
  int countView;
  int documentId;
  String documentImage;
  String documentName;
public int getItemPerPage() {
	return itemPerPage;
}
public int getPageNo() {
	return pageNo;
}
public int getUserId() {
	return userId;
}
public int getCountDownload() {
	return countDownload;
}
public int getCountView() {
	return countView;
}
public int getDocumentId() {
	return documentId;
}
public String getDocumentImage() {
	return documentImage;
}
public String getDocumentName() {
	return documentName;
}
  
}
