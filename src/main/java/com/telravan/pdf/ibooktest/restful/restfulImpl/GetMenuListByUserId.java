/*
 * Loads one page of menu items for the stored user, described by a start index and an item count.
 * The class is itself the registration listener: one RegisterGCMDevice, built in the constructor,
 * calls back into this object. The page bounds are kept in fields so onRegisterDeviceSuccess can
 * resend the same page, and every outcome goes to the listener given at construction.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetMenuListById;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetMenuListByUserId implements RegisterGCMDevice.RegisterDeviceListener{

    RestAdapter restAdapter;
    RestQuery restQuery;
    SharedPreferences sharedPreferences;
    GetMenuListByUserIdListener listener;
    RegisterGCMDevice registerGCMDevice;
    /**
     * Last requested page bounds; each getMenu call overwrites them, so a retry after
     * re-registration uses the bounds of the most recent call on this instance.
     */
    int startItem,itemCount;

    public GetMenuListByUserId(GetMenuListByUserIdListener listener){
        this.listener = listener;
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,Context.MODE_PRIVATE);
        registerGCMDevice = new RegisterGCMDevice(this);
    }

    public void getMenu(int startItem,int itemCount, final Boolean isFirst){

        this.startItem = startItem;
        this.itemCount = itemCount;

        GetMenuListById getMenuListById = new GetMenuListById();
        getMenuListById.setItemCount(itemCount);
        getMenuListById.setStartItem(startItem);
        getMenuListById.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));
        // The token falls back to the text "no token" here, not to null.
        getMenuListById.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN,"no token"));
        getMenuListById.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null));

        restQuery.getMenuListByUserId(getMenuListById, new Callback<MenuObject>() {
            @Override
            public void success(MenuObject menuObject, Response response) {
                // isFirst is checked before registering: a call such as getMenu(0, 20, true) that
                // meets an expired token registers and then retries as getMenu(0, 20, false); a
                // second expiry reports failure without registering again.
                if (menuObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                    // Re-register for a new token; the retry happens in onRegisterDeviceSuccess
                    if (isFirst)
                        registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,
                                "NO GCM ID"));
                    else
                        listener.getMenuFail();
                }
                else if (menuObject.getResult().matches("true")){

                    // A successful reply with an empty menu list is treated as failure, so
                    // listeners never receive an empty page.
                    if (menuObject.getMenuList().size()==0)
                        listener.getMenuFail();
                    else
                    listener.getMenuSuccess(menuObject);
                }
                else
                    listener.getMenuFail();

            }

            @Override
            public void failure(RetrofitError error) {
                listener.getMenuFail();
            }
        });
    }

    @Override
    public void onRegisterDeviceSuccess() {
        // Retries with isFirst false, so a chain re-registers at most once.
        getMenu(startItem,itemCount,false);
    }

    @Override
    public void onRegisterDeviceFail() {
        listener.getMenuFail();
    }
}
