/*
 * Wraps the document-related REST calls: each public method builds a request stamped with the
 * access token, client id and user id read from the app's private shared preferences, sends it
 * through the Retrofit RestQuery proxy, and reports the outcome to a listener interface declared
 * at the bottom. A response whose result string is "true" goes to the listener's success method. A
 * result matching the token-expiry message starts a RegisterGCMDevice registration, after which
 * the same request is sent once more, but only when isFirst was true. Any other result, a
 * transport failure, a failed registration or a second expiry ends in the listener's fail method.
 * The three fields are shared by every call and set up when the service is constructed.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentSearchObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each instance holds its own adapter, query proxy and preferences handle, all created by the
 * field initializers before the empty constructor body runs. Building an instance therefore needs
 * Applications.getContext() to already return a usable context, or construction fails before any
 * request can be made.
 */
public class DocumentService {
    /**
     * RestBuilder.getInstance() supplies the adapter, and create() turns the RestQuery interface
     * into a proxy. Each proxy method used here sends the request and later hands the parsed body,
     * or the error, to the Callback passed as its last argument.
     */
    RestAdapter restAdapter = RestBuilder.getInstance();
    RestQuery restQuery = restAdapter.create(RestQuery.class);
    /**
     * Credentials are not cached in fields. Every request reads them from this store again, so a
     * value written here after the service was built is picked up by the next call, including a
     * retry issued from inside a callback.
     */
    SharedPreferences sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    /**
     * Nothing to set up here; every dependency is assigned by the field initializers above.
     */
    public DocumentService(){

    }
    /**
     * Fetches a list using only credentials and the user id, with no category or paging fields.
     * Outside callers pass isFirst true so one token-expiry retry is allowed; the retry passes
     * false, so a single outside call sends at most two requests.
     */
    public void getDocumentListPublicRelations(final GetDocumentListPublicRelationsListener listener,final Boolean isFirst){
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        // When an entry is missing, the token and client id fall back to null and the user id to
        // 0, and the request is still sent with those defaults. Every method in this class uses
        // the same fallback.
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        // The call returns immediately. The outcome arrives later in success or failure, so the
        // listener always fires after this method has returned and never from inside it.
        restQuery.getDocumentListPublicRelations(getDocumentListObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                // String.matches tests the whole string against a regular expression, so only a
                // result of exactly "true" takes this branch. Values such as "True" or "true "
                // fall through to the expiry test and then to the fail path.
                if(documentListObject.getResult().matches("true")){
                    listener.getDocumentListPublicRelationsSuccess(documentListObject);
                }else{
                    // The expiry constant is also used as a whole-string pattern, not a substring
                    // search. A result only counts as expiry if the entire string fits that
                    // pattern.
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        // Trace with isFirst true: the server reports expiry, the registration
                        // succeeds, and the method calls itself with false. If that second
                        // response is "true", the listener gets success. If it reports expiry
                        // again, the device is registered a second time, and the fail method is
                        // called whether or not that registration succeeds.
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getDocumentListPublicRelations(listener,false);//send another request
                                }else{
                                    listener.getDocumentListPublicRelationsFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getDocumentListPublicRelationsFail();
                            }
                        });
                        // Passes the stored GCM id, or the literal "NO GCM ID" when none is
                        // stored. Registration is attempted in either case, and its callbacks
                        // alone decide between the retry and the failure.
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        // Any other non-"true" result is final. There is no retry, and the result
                        // text is not passed on to the listener.
                        listener.getDocumentListPublicRelationsFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Transport, HTTP and conversion errors arrive here and are never retried, unlike
                // token expiry. The RetrofitError is dropped, so the listener cannot tell these
                // errors apart from a server-side refusal.
                listener.getDocumentListPublicRelationsFail();
            }
        });
    }

    /**
     * Requests one page of a category's list. dataId, startItem and itemCount go into the request
     * and are also captured as finals, so a retry asks for exactly the same page with freshly read
     * credentials.
     */
    public void getNewDocumentListByCategoryId(final GetNewDocumentListByCategoryIdListener listener,
                                               final int dataId,final int startItem,final int itemCount,
                                               final Boolean isFirst){
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setItemCount(itemCount);
        getDocumentListObject.setStartItem(startItem);
        getDocumentListObject.setDataId(dataId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.getNewDocumentListByCategoryId(getDocumentListObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                if(documentListObject.getResult().matches("true")){
                    // dataId is echoed back with the list. A caller with several category requests
                    // in flight can use it to match each response to the category it asked for.
                    listener.getNewDocumentListByCategoryIdSueecss(documentListObject, dataId);
                }else{
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    // The retry rebuilds the request object from scratch. Token
                                    // and client id are read from preferences again, while the
                                    // paging values stay exactly as first given.
                                    getNewDocumentListByCategoryId(listener,dataId,startItem,itemCount,false);//send another request
                                }else{
                                    listener.getNewDocumentListByCategoryIdFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getNewDocumentListByCategoryIdFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getNewDocumentListByCategoryIdFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getNewDocumentListByCategoryIdFail();
            }
        });
    }

    /**
     * Same flow and request fields as the new-list call, but sent through the hot-list endpoint
     * and reported to its own listener. As there, dataId is handed back with the successful list
     * so overlapping category requests can be told apart.
     */
    public void getHotDocumentListByCategoryId(final GetHotDocumentListByCategoryIdListener listener,
                                               final int dataId,final int startItem,final int itemCount,
                                               final Boolean isFirst){
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setItemCount(itemCount);
        getDocumentListObject.setStartItem(startItem);
        getDocumentListObject.setDataId(dataId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.getHotDocumentListByCategoryId(getDocumentListObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                if(documentListObject.getResult().matches("true")){
                    // Unlike the plain category call, success carries the requested dataId
                    // alongside the list.
                    listener.getHotDocumentListByCategoryIdSuccess(documentListObject, dataId);
                }else{
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getHotDocumentListByCategoryId(listener,dataId,startItem,itemCount,false);//send another request
                                }else{
                                    listener.getHotDocumentListByCategoryIdFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getHotDocumentListByCategoryIdFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getHotDocumentListByCategoryIdFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getHotDocumentListByCategoryIdFail();
            }
        });
    }

    /**
     * Fetches documents for one category with no paging fields, adding only dataId to the
     * credentials. dataId is not returned to the listener, so a caller with overlapping requests
     * must track on its own which request answered.
     */
    public void getDocumentListByCategoryId(final GetDocumentListByCategoryIdListener listener,
                                            final int dataId,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDataId(dataId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.getDocumentListByCategoryId(getDocumentListObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                if(documentListObject.getResult().matches("true")){
                    // The list is passed on as received. Only the result string is checked before
                    // it goes to the caller.
                    listener.getDocumentListByCategoryIdSuccess(documentListObject);
                }else{
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getDocumentListByCategoryId(listener,dataId,false);//send another request
                                }else{
                                    listener.getDocumentListByCategoryIdFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getDocumentListByCategoryIdFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getDocumentListByCategoryIdFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getDocumentListByCategoryIdFail();
            }
        });
    }

    /**
     * Unlike the other calls, this one writes the credentials into the caller's own search object
     * instead of a fresh request. Any user id, token or client id already set on it is
     * overwritten, and the object stays changed after the call returns.
     */
    public void getDocumentListBySearch(final GetDocumentListBySearchListener listener,
                                        final GetDocumentSearchObject getDocumentSearchObject,
                                        final Boolean isFirst){
        getDocumentSearchObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
        getDocumentSearchObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        // Whatever search criteria the caller set on the object are sent untouched. Only the three
        // credential fields are filled in here.
        getDocumentSearchObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));

        restQuery.getDocumentListBySearch(getDocumentSearchObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                if(documentListObject.getResult().matches("true")){
                    listener.getDocumentListBySearchSuccess(documentListObject);
                }else{
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    // The same caller object is resent on retry, and the three
                                    // setters above run on it again first, so it carries the
                                    // credentials read at retry time.
                                    getDocumentListBySearch(listener,getDocumentSearchObject,false);//send another request
                                }else{
                                    listener.getDocumentListBySearchFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getDocumentListBySearchFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getDocumentListBySearchFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getDocumentListBySearchFail();
            }
        });
    }

    /**
     * dataId is placed in the same request field the category calls use. The request's own user id
     * still comes from preferences, so the listed user and the signed-in user travel as separate
     * fields.
     */
    public void getDocumentListByUserId(final GetDocumentListByUserIdListener listener,
                                            final int dataId,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDataId(dataId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.getDocumentListByUserId(getDocumentListObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                if(documentListObject.getResult().matches("true")){
                    // Like the category and search lists, success here passes only the list, with
                    // no echo of the requested id.
                    listener.getDocumentListByUserIdSuccess(documentListObject);
                }else{
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getDocumentListByUserId(listener,dataId,false);//send another request
                                }else{
                                    listener.getDocumentListByUserIdFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getDocumentListByUserIdFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getDocumentListByUserIdFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getDocumentListByUserIdFail();
            }
        });
    }

    /**
     * Same request shape as the user-id list: credentials, stored user id and dataId, sent through
     * the favorite endpoint. The retry reuses the captured dataId.
     */
    public void getDocumentListByFavorite(final GetDocumentListByFavoriteListener listener,
                                        final int dataId,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDataId(dataId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.getDocumentListByFavorite(getDocumentListObject, new Callback<DocumentListObject>() {
            @Override
            public void success(DocumentListObject documentListObject, Response response) {
                if(documentListObject.getResult().matches("true")){
                    listener.getDocumentListByFavoriteSuccess(documentListObject);
                }else{
                    if(documentListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getDocumentListByFavorite(listener,dataId,false);//send another request
                                }else{
                                    listener.getDocumentListByFavoriteFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getDocumentListByFavoriteFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getDocumentListByFavoriteFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getDocumentListByFavoriteFail();
            }
        });
    }

    /**
     * Reuses the list request type but fills documentId instead of dataId. A single DocumentObject
     * comes back and is handed to the listener whole, result field included.
     */
    public void getDocumentDetail(final GetDocumentDetailListener listener,
                                            final int documentId, final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDocumentId(documentId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.getDocumentDetail(getDocumentListObject, new Callback<DocumentObject>() {
            @Override
            public void success(DocumentObject documentObject, Response response) {
                // The detail response is checked the same way as the lists: only an exact "true"
                // result counts as success.
                if(documentObject.getResult().matches("true")){
                    listener.getDocumentDetailSuccess(documentObject);
                }else{
                    if(documentObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    getDocumentDetail(listener, documentId, false);//send another request
                                }else{
                                    listener.getDocumentDetailFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.getDocumentDetailFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.getDocumentDetailFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.getDocumentDetailFail();
            }
        });
    }
    /**
     * Sends documentId and the isFavorite flag. cateId is not put in the request; it is kept only
     * for the bus event posted after success and for carrying into a retry.
     */
    public void saveFavorite(final SaveFavoriteListener listener,
                                  final int cateId, final int documentId, final Boolean isFavorite, final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDocumentId(documentId);
        getDocumentListObject.setIsFavorite(isFavorite);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.saveFavorite(getDocumentListObject, new Callback<DocumentObject>() {
            @Override
            public void success(DocumentObject documentObject, Response response) {
                if(documentObject.getResult().matches("true")){
                    // The listener is called before the event is built and queued, so bus
                    // subscribers receive the category event only after the caller's success
                    // handler has returned.
                    listener.saveFavoriteSuccess();
                    //update data category for user
                    DataPopUp data = new DataPopUp();
                    // Only the category id is set on the event. No document id or favorite state
                    // reaches subscribers through it.
                    data.setCategoryId(cateId);
                    BusProvider.getInstance().postQueue(data);
                }else{
                    if(documentObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    // The retry carries cateId and isFavorite along, so a save
                                    // that succeeds on the second attempt still queues the same
                                    // category event.
                                    saveFavorite(listener, cateId, documentId, isFavorite,false);
                                }else{
                                    listener.saveFavoriteFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.saveFavoriteFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.saveFavoriteFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.saveFavoriteFail();
            }
        });
    }

    /**
     * Records a download of documentId on the server. Success carries no data, so the listener
     * learns only that the server replied with an exact "true".
     */
    public void saveDownload(final SaveDownloadListener listener,
                            final int documentId,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDocumentId(documentId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        // The reply is parsed as a DocumentObject, but only its result string is read.
        restQuery.saveDownload(getDocumentListObject, new Callback<DocumentObject>() {
            @Override
            public void success(DocumentObject documentObject, Response response) {
                if(documentObject.getResult().matches("true")){
                    listener.saveDownloadSuccess();
                }else{
                    if(documentObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    saveDownload(listener, documentId,false);
                                }else{
                                    listener.saveDownloadFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.saveDownloadFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.saveDownloadFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.saveDownloadFail();
            }
        });
    }
    /**
     * Same shape as saveDownload, sent through the share endpoint. After an expiry the share
     * request is sent one more time at most, and a transport failure is never resent.
     */
    public void saveShare(final SaveShareListener listener,
                             final int documentId,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDocumentId(documentId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        restQuery.saveShare(getDocumentListObject, new Callback<DocumentObject>() {
            @Override
            public void success(DocumentObject documentObject, Response response) {
                // A successful share, like a download, passes nothing back to the listener.
                if(documentObject.getResult().matches("true")){
                    listener.saveShareSuccess();
                }else{
                    if(documentObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    saveShare(listener, documentId,false);
                                }else{
                                    listener.saveShareFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.saveShareFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.saveShareFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.saveShareFail();
            }
        });
    }

    /**
     * Asks the server to delete one document by id. Because the fail callback carries no reason, a
     * caller cannot tell a refused delete from a network error or from a second token expiry.
     */
    public void deleteDocument(final DeleteDocumentListener listener,
                          final int documentId,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setDocumentId(documentId);
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));

        restQuery.deleteDocument(getDocumentListObject, new Callback<DocumentObject>() {
            @Override
            public void success(DocumentObject documentObject, Response response) {
                if(documentObject.getResult().matches("true")){
                    listener.deleteDocumentSuccess();
                }else{
                    if(documentObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    // The retried delete sends the same documentId again. It runs
                                    // only after a successful re-registration following an expiry
                                    // reply, never after a transport failure.
                                    deleteDocument(listener, documentId,false);
                                }else{
                                    listener.deleteDocumentFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.deleteDocumentFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.deleteDocumentFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.deleteDocumentFail();
            }
        });
    }
    /**
     * The request names no document or category. Beyond the credentials, the only identifying
     * value sent is the user id from preferences.
     */
    public void deleteDocumentList(final DeleteDocumentListListener listener,final Boolean isFirst) {
        GetDocumentListObject getDocumentListObject = new GetDocumentListObject();
        getDocumentListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        getDocumentListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        getDocumentListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        // The reply is read only for its result string, just as for the single-document delete.
        restQuery.deleteDocumentList(getDocumentListObject, new Callback<DocumentObject>() {
            @Override
            public void success(DocumentObject documentObject, Response response) {
                if(documentObject.getResult().matches("true")){
                    listener.deleteDocumentListSuccess();
                }else{
                    if(documentObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                        RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                            @Override
                            public void onRegisterDeviceSuccess() {
                                if(isFirst){
                                    deleteDocumentList(listener,false);
                                }else{
                                    listener.deleteDocumentListFail();
                                }
                            }

                            @Override
                            public void onRegisterDeviceFail() {
                                listener.deleteDocumentListFail();
                            }
                        });
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "NO GCM ID"));
                    }else{
                        listener.deleteDocumentListFail();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listener.deleteDocumentListFail();
            }
        });
    }
    /*Listener Interface*/
    public interface GetDocumentListPublicRelationsListener{
        /**
         * Each branch in the service ends in one of these two callbacks or in a single retry that
         * in turn ends in one of them.
         */
        void getDocumentListPublicRelationsSuccess(DocumentListObject documentList);
        void getDocumentListPublicRelationsFail();
    }
    public interface GetNewDocumentListByCategoryIdListener{
        /**
         * Receives the dataId the request was made with, alongside the returned list.
         */
        void getNewDocumentListByCategoryIdSueecss(DocumentListObject documentList, int dataId);
        void getNewDocumentListByCategoryIdFail();
    }
    public interface GetHotDocumentListByCategoryIdListener{
        /**
         * As with the new-list listener, the requested dataId comes back with the list.
         */
        void getHotDocumentListByCategoryIdSuccess(DocumentListObject documentList, int dataId);
        void getHotDocumentListByCategoryIdFail();
    }
    public interface GetDocumentListByCategoryIdListener{
        /**
         * Receives the list only; the caller must remember which category it asked for.
         */
        void getDocumentListByCategoryIdSuccess(DocumentListObject documentList);
        void getDocumentListByCategoryIdFail();
    }
    public interface GetDocumentListBySearchListener{
        /**
         * Called with the parsed list when the search reply's result is exactly "true".
         */
        void getDocumentListBySearchSuccess(DocumentListObject documentList);
        void getDocumentListBySearchFail();
    }
    public interface GetDocumentListByUserIdListener{
        /**
         * Receives the list only, without the id that was requested.
         */
        void getDocumentListByUserIdSuccess(DocumentListObject documentList);
        void getDocumentListByUserIdFail();
    }
    public interface GetDocumentListByFavoriteListener{
        /**
         * Called once the favorite list reply has an exact "true" result.
         */
        void getDocumentListByFavoriteSuccess(DocumentListObject documentList);
        void getDocumentListByFavoriteFail();
    }
    public interface GetDocumentDetailListener{
        /**
         * Receives the whole detail response object.
         */
        void getDocumentDetailSuccess(DocumentObject document);
        void getDocumentDetailFail();
    }

    public interface SaveFavoriteListener{
        /**
         * Carries no data. The category update for a saved favorite is delivered separately on the
         * bus, after this callback returns.
         */
        void saveFavoriteSuccess();
        void saveFavoriteFail();
    }
    public interface SaveDownloadListener{
        /**
         * Called only when the server answered "true"; nothing else about the download is
         * reported.
         */
        void saveDownloadSuccess();
        void saveDownloadFail();
    }
    public interface SaveShareListener{
        /**
         * Signals only that the share reply's result was exactly "true".
         */
        void saveShareSuccess();
        void saveShareFail();
    }
    public interface DeleteDocumentListener{
        /**
         * Signals that the single-document delete was accepted by the server.
         */
        void deleteDocumentSuccess();
        void deleteDocumentFail();
    }
    public interface DeleteDocumentListListener{
        /**
         * Signals that the list delete reply's result was exactly "true".
         */
        void deleteDocumentListSuccess();
        void deleteDocumentListFail();
    }
}
