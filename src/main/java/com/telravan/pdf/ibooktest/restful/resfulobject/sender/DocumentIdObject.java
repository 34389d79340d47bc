/*
 * Wraps one document id; GetDocumentListObject holds a list of these.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.sender;

public class DocumentIdObject {
    int documentId;

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }
}
