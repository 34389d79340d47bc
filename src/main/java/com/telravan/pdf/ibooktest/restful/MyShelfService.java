/*
 * Refreshes the local category menu and the user's document shelf from the web service on the
 * IntentService worker thread, then starts DownloadCoverService. onHandleIntent always syncs
 * categories, which may renew an expired access token by registering the device once. getShelf
 * runs only for a logged-in user, meaning a non-zero USER_ID. The access token from each response
 * is written back to the private preferences so the next request uses it. The category and
 * document tables in DatabaseHelper are updated from the server's lists.
 */
package com.telravan.pdf.ibooktest.restful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetCategoryTypeListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.RegisterGCMObject;
import com.telravan.pdf.ibooktest.util.DeviceUuidFactory;
import com.telravan.pdf.ibooktest.util.Files;

import java.util.ArrayList;
import java.util.UUID;

import retrofit.RestAdapter;

/**
 * IntentService for update data of myshelf.
 */
public class MyShelfService extends IntentService {
    SharedPreferences sharedPreferences;
    RestAdapter restAdapter;
    RestQuery restQuery;
    DatabaseHelper databaseHelper;

    /**
     * initial component.
     */
    public MyShelfService() {
        // The name is given to the worker thread; intents are handled one at a time on it, so the
        // blocking Retrofit calls below run off the main thread.
        super("MyShelfService");
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        databaseHelper = DatabaseHelper.getInstance();
        Log.i(getClass().getSimpleName(), "INIT SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // true allows a single device re-registration if the server reports an expired token.
        loadCateService(true);
        if (sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0) != 0) {
            getShelf();
        }
        // Cover downloads start after both syncs even if either one failed, because failures are
        // only logged.
        Intent mServiceIntent = new Intent(MyShelfService.this, DownloadCoverService.class);
        startService(mServiceIntent);
    }

    /**
     * retrieve category service form server & sync category list then update cate menu.
     * @param isTry true if the device may be registered again and the request retried once when the token expired.
     */
    void loadCateService(Boolean isTry) {
        GetCategoryTypeListObject reqObj = new GetCategoryTypeListObject();
        reqObj.setStartItem(1);
        reqObj.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, "no have token"));
        reqObj.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        reqObj.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
        try {
            CategoryListObject resObj = restQuery.getCategoryListAll(reqObj);
            // matches tests the whole string as a regex, so only exactly "true" counts as success.
            if (resObj.getResult().matches("true")) {
                Log.i(getClass().getSimpleName(), "GET MENU SUCCESS ");
                // Each successful answer carries a fresh token, and it replaces the stored one.
                sharedPreferences.edit().putString(GlobalValue.SharedPreferences.TOKEN, resObj.getAccessToken()).commit();

                mapCateLaist(resObj.getCategoryList());

                // Posted only after the categories are stored, so subscribers reading the table
                // see the new rows.
                BusProvider.getInstance().postQueue(
                        GlobalValue.Bus.UPDATE_MYSHELF);

            } else if (resObj.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)) {
                if (isTry) {
                    RegisterGCMObject reqToken = new RegisterGCMObject();
                    reqToken.setNotificationKey(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID, "No GCM"));
                    reqToken.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
                    // A client ID is made from the device UUID only when none is stored; later
                    // runs reuse it.
                    if (sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null) == null) {
                        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(Applications.getContext());
                        UUID deviceId = deviceUuidFactory.getDeviceUuid();
                        sharedPreferences.edit().putString(GlobalValue.SharedPreferences.CLIENT_ID, deviceId.toString()).commit();
                    }
                    reqToken.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
                    com.telravan.pdf.ibooktest.restful.resfulobject.reciever.RegisterGCMObject resToken = restQuery.registerDevice(reqToken);
                    if (resToken != null && resToken.getAccessToken() != null) {
                        sharedPreferences.edit().putString(GlobalValue.SharedPreferences.TOKEN, resToken.getAccessToken()).commit();
                        // Passing false makes this the only retry, so a server that keeps
                        // answering TOKEN_EXPIRE cannot cause endless recursion.
                        loadCateService(false);
                    }

                }
                // Logged for every expired-token answer, including one whose retry then succeeded.
                Log.e(getClass().getSimpleName(),
                        "TOKEN EXPIRE");
            }
        } catch (Exception e) {
            // Network and parse errors are swallowed, and onHandleIntent carries on to getShelf.
            e.printStackTrace();
        }
    }

    /**
     * Inserts categories depth-first, each one's sub-categories before itself: a parent with
     * children A and B stores A's subtree, then B's subtree, then the parent. IDs already in the
     * table are skipped, so a name or image changed on the server is not updated locally. A null
     * list ends that branch.
     */
    void mapCateLaist(ArrayList<CategoryObject> categoryObjects) {
        if (categoryObjects != null) {
            for (CategoryObject category : categoryObjects) {
                mapCateLaist(category.getSubCategory());
                if (!databaseHelper.isCateContain(category.getCategoryId())) {
                    databaseHelper.addDataCate(category.getCategoryId(),
                            category.getRefCategoryId(),
                            category.getCategoryNameEN(),
                            category.getCategoryNameTH(),
                            category.getCategoryImage(),
                            category.getSequenceNo()
                    );
                }
            }
        }
    }

    /**
     * get document list(shelf) from web-service and merge all and the check for delete old file.
     */
    void getShelf() {
        GetDocumentListObject reqObj = new GetDocumentListObject();
        reqObj.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN, null));
        reqObj.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
        reqObj.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
        try {
            DocumentListObject resObj = restQuery.getDocumentListByUserId(reqObj);
            // The token is stored before the null check, so a renewed token is kept even when no
            // list comes back.
            sharedPreferences.edit().putString(GlobalValue.SharedPreferences.TOKEN, resObj.getAccessToken()).commit();
            // A null list leaves the local shelf and its files untouched.
            if (resObj.getDocumentList() != null) {
                ArrayList<DataBook> newDataBooks = new ArrayList<>();
                for (DocumentObject documentObject : resObj.getDocumentList()) {
                    DataBook dataBook = new DataBook(documentObject);
                    dataBook.setNameBookEN(documentObject.getDocumentName());
                    dataBook.setFileUrl(documentObject.getDocumentFile());
                    dataBook.setCateId(documentObject.getCategoryId());
                    dataBook.setImageUrl(documentObject.getDocumentImage());
                    // The local file and cover paths of a known document are carried over, so the
                    // refresh does not make it look undownloaded.
                    DataBook oldBook = databaseHelper.getBook(documentObject.getDocumentId());
                    if (oldBook != null) {
                        dataBook.setFilePath(oldBook.getFilePath());
                        dataBook.setImagePath(oldBook.getImagePath());
                    }
                    newDataBooks.add(dataBook);
                    // Deleting the kept document's row now is what protects its files: rows still
                    // left after the loop belong to documents the server no longer lists.
                    databaseHelper.deleteDocument(documentObject.getDocumentId());
                }
                // After the deletes above, these are the dropped documents, and their stored
                // document and cover files are removed from storage.
                ArrayList<DataBook> oldDataBooks = databaseHelper.findDocument("");
                if (oldDataBooks != null) {
                    for (DataBook dataBook : oldDataBooks) {
                        if (dataBook.getFilePath() != null) {
                            Files.deleteFile(dataBook.getFilePath());
                        }
                        if (dataBook.getImagePath() != null) {
                            Files.deleteFile(dataBook.getImagePath());
                        }
                    }
                }
                // The table is then emptied and refilled from the server list, so the local shelf
                // holds exactly the documents the server returned.
                databaseHelper.deleteDocumentTable();
                for (DataBook dataBook : newDataBooks) {
                    databaseHelper.addData(dataBook);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
