/*
 * Plain holder for one file type, with a numeric id, a name and a fileTypeList text, each read and
 * written through its getter and setter without checks.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

public class FileTypeObject{
 int fileTypeId;
 String fileTypeList;
 String fileTypeName;
public int getFileTypeId() {
	return fileTypeId;
}
public void setFileTypeId(int fileTypeId) {
	this.fileTypeId = fileTypeId;
}
public String getFileTypeList() {
	return fileTypeList;
}
public void setFileTypeList(String fileTypeList) {
	this.fileTypeList = fileTypeList;
}
public String getFileTypeName() {
	return fileTypeName;
}
public void setFileTypeName(String fileTypeName) {
	this.fileTypeName = fileTypeName;
}
}
