/*
 * Holds only the list, without the result, client id or token that other replies carry.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import java.util.ArrayList;

/**
 * Reply to getFileTypeList.
 */
public class FileTypeListObject {
	ArrayList<FileTypeObject> fileTypeList;

	public ArrayList<FileTypeObject> getFileTypeList() {
		return fileTypeList;
	}
}
