/*
 * Requests the list of file types from the REST service without any user, client or token data and
 * passes the reply to a GetFileTypeListener; there is no result check and no token renewal here.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.FileTypeListObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetFileType {

    GetFileTypeListener listener;
    RestAdapter restAdapter;
    RestQuery restQuery;

    public GetFileType(){
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
    }

    /**
     * Any response Retrofit converts is reported as success without looking at its contents; only
     * a RetrofitError leads to getFileTypeFail.
     */
    public void getFileType(final GetFileTypeListener listener){
        restQuery.getFileTypeList(new Callback<FileTypeListObject>() {
            @Override
            public void success(FileTypeListObject fileTypeListObject, Response response) {
                listener.getFileTypeSuccess(fileTypeListObject);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.getFileTypeFail();
            }
        });
    }

}
