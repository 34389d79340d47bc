package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import com.telravan.pdf.ibooktest.restful.resfulobject.IBookObject;

import java.util.ArrayList;

/**
 * Document list response. documentList is null when the reply carried no list.
 */
public class DocumentListObject extends IBookObject {
	String result;
	ArrayList<DocumentObject> documentList;

	public String getResult() {
		return result;
	}

	public ArrayList<DocumentObject> getDocumentList() {
		return documentList;
	}
}
