/*
 * Callback contract for GetFileType.getFileType: the converted list on success, or failure without
 * details.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.FileTypeListObject;

public interface GetFileTypeListener {
    void getFileTypeSuccess(FileTypeListObject fileTypeListObject);
    void getFileTypeFail();
}
