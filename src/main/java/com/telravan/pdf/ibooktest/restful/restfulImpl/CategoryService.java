/*
 * Fetches category lists from the service: a paged type list and a list for one category id. Each
 * call builds a GetCategoryTypeListObject from the stored user id, client id and token, sends it
 * through RestQuery and reports to a listener. A "true" result saves the returned token and
 * reports success. A token-expiry result re-registers the device through RegisterGCMDevice and, on
 * the first attempt only, repeats the same call. Any other result or a request error reports
 * failure.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetCategoryTypeListObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryService {
    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;

    /**
     * Takes the shared RestAdapter from RestBuilder and opens the app preferences from which every
     * request reads its ids and token.
     */
    public CategoryService(){
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * isFirst limits the token-expiry retry to one: the first call passes true and the retry runs
     * with false. Trace: request one expires, registration succeeds, and request two runs with
     * false. If that expires too, registration runs again and then getCategoryTypeFail is
     * reported, so at most two requests go out.
     */
    public void getCategoryTypeList(final GetCategoryTypeListener listener, final int startItem, final int itemCount, final Boolean isFirst){
        GetCategoryTypeListObject categoryTypeListObject = new GetCategoryTypeListObject();
        categoryTypeListObject.setStartItem(startItem);
        categoryTypeListObject.setItemCount(itemCount);
        // A missing stored user id goes out as 0, and a missing client id or token goes out as
        // null.
        categoryTypeListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
        categoryTypeListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        categoryTypeListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        restQuery.getCategoryTypeList(categoryTypeListObject, new Callback<CategoryListObject>() {
            @Override
            public void success(CategoryListObject categoryListObject, Response response) {
                // String.matches tests the whole result, so only exactly "true" counts here.
                if(categoryListObject.getResult().matches("true")){
                    // Keeps the token returned with each success so that the next request from any
                    // service reading these preferences sends it.
                    sharedPreferences.edit().putString(GlobalValue.SharedPreferences.TOKEN, categoryListObject.getAccessToken()).commit();
                    listener.getCategoryTypeSuccess(categoryListObject);
                }else{
                    // The whole result must match GlobalValue.ServiceMsg.TOKEN_EXPIRE, which
                    // String.matches treats as a regular expression.
                    if(categoryListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getCategoryTypeList(listener, startItem, itemCount, false);
                                }else{
                                    listener.getCategoryTypeFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getCategoryTypeFail();
                            }
                        });
                        // Uses the stored GCM id, or a fixed placeholder text when none is stored;
                        // the retry or failure happens only inside the registration listener.
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                        Log.e(this.getClass().getSimpleName(), "TOKEN EXPIRE");

                    }else{
                        // Any result other than "true" or the expiry message fails without a
                        // retry.
                        listener.getCategoryTypeFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Request errors are reported as failure at once, with no re-registration.
                listener.getCategoryTypeFail();
            }
        });
    }

    /**
     * Same flow as getCategoryTypeList, but it sends dataId instead of paging values and retries
     * with the same dataId.
     */
    public void getCategoryListByCategoryId(final GetCategoryListListener listener, final int dataId, final Boolean isFirst){
        GetCategoryTypeListObject categoryTypeListObject = new GetCategoryTypeListObject();
        categoryTypeListObject.setDataId(dataId);
        categoryTypeListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
        categoryTypeListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        categoryTypeListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        restQuery.getCategoryListByCategoryId(categoryTypeListObject, new Callback<CategoryListObject>() {
            @Override
            public void success(CategoryListObject categoryListObject, Response response) {
                if(categoryListObject.getResult().matches("true")){
                    sharedPreferences.edit().putString(GlobalValue.SharedPreferences.TOKEN, categoryListObject.getAccessToken()).commit();
                    listener.getCategoryListSuccess(categoryListObject);
                }else{
                    if(categoryListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                // A second expiry in a row ends in getCategoryListFail rather than
                                // a third request.
                                if(isFirst){
                                    getCategoryListByCategoryId(listener, dataId, false);
                                }else
                                    listener.getCategoryListFail();
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getCategoryListFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                        Log.e(this.getClass().getSimpleName(), "TOKEN EXPIRE");

                    }else{
                        listener.getCategoryListFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                listener.getCategoryListFail();
            }
        });
    }

    /**
     * Listener for getCategoryTypeList; getCategoryTypeSuccess receives the response whose result
     * was "true".
     */
    public interface GetCategoryTypeListener{
        void getCategoryTypeFail();
        void getCategoryTypeSuccess(CategoryListObject categoryListObject);
    }

    /**
     * Listener for getCategoryListByCategoryId, with the same success and failure rules.
     */
    public interface GetCategoryListListener{
        void getCategoryListFail();
        void getCategoryListSuccess(CategoryListObject categoryListObject);
    }
}
