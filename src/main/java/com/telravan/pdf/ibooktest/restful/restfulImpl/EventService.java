/*
 * Fetches the event list for a date range and the detail of one event from the REST service, each
 * request carrying the user id, client id and access token read from the app's shared preferences.
 * Each call is asynchronous: the Retrofit callback sorts the reply into success, token expiry or
 * failure and answers through the matching listener interface. On token expiry it re-registers the
 * device through RegisterGCMDevice, which stores a fresh token in the same preferences, then
 * repeats the request with isFirst false, so a second expiry ends in a failure call.
 */
package com.telravan.pdf.ibooktest.restful.restfulImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventDetailObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetEventDetailObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetEventListObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventService {

    RestAdapter restAdapter;
    /**
     * Typed proxy created from the adapter returned by RestBuilder.getInstance(); every request in
     * this class goes through it.
     */
    RestQuery restQuery;
    /**
     * Read on every request rather than copied into fields, so a token written by
     * RegisterGCMDevice is picked up by the retry.
     */
    SharedPreferences sharedPreferences;

    public EventService(){
        restAdapter = RestBuilder.getInstance();
        restQuery = restAdapter.create(RestQuery.class);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,Context.MODE_PRIVATE);
    }

    /**
     * Sends startDate and endDate as given, without parsing them. Callers pass isFirst true; only
     * the retry inside this method passes false.
     */
    public void getEventList(final GetEventListListener listener, final String startDate, final String endDate, final Boolean isFirst){
        GetEventListObject getEventListObject = new GetEventListObject();
        getEventListObject.setEndDate(endDate);
        getEventListObject.setStartDate(startDate);

        // Missing values fall back to 0 for the user id and null for the client id and token, and
        // the request is still sent.
        getEventListObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));

        getEventListObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null));

        getEventListObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN,null));

        restQuery.getEventList(getEventListObject, new Callback<EventListObject>() {
            @Override
            public void success(EventListObject eventListObject, Response response) {
                // String.matches treats its argument as a regular expression that must cover the
                // whole result, so only the exact text "true" counts as success.
                if (eventListObject.getResult().matches("true")){
                    listener.getEventListSuccess(eventListObject);
                }
                else if (eventListObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                    // Token expired: register again for a new token, then retry once
                    RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                        @Override
                        public void onRegisterDeviceSuccess() {
                            // isFirst is captured from the call that saw the expiry: a first call
                            // retries with false, and if that retry also expires, registration
                            // runs again and this branch reports failure instead of looping.
                            if (isFirst)
                                getEventList(listener,startDate,endDate,false);
                            else
                                listener.getEventListFail();
                        }

                        @Override
                        public void onRegisterDeviceFail() {
                            listener.getEventListFail();
                        }
                    });
                    // Sends the stored GCM id, or the literal fallback "NO GCM ID" when none has
                    // been saved.
                    registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,
                            "NO GCM ID"));
                }
                else {
                    listener.getEventListFail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network, HTTP and conversion errors from Retrofit all become a plain failure
                // with no error detail.
                listener.getEventListFail();
            }
        });
    }

    /**
     * Same flow as getEventList for one event; eventId is captured so the retry resends the same
     * id.
     */
    public void getEventDetail(final GetEventDetailListener listener, final int eventId, final Boolean isFirst){
        GetEventDetailObject getEventDetailObject = new GetEventDetailObject();
        getEventDetailObject.setEventId(eventId);

        getEventDetailObject.setUserId(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0));

        getEventDetailObject.setClientId(sharedPreferences.getString(GlobalValue.SharedPreferences.CLIENT_ID,null));

        getEventDetailObject.setAccessToken(sharedPreferences.getString(GlobalValue.SharedPreferences.TOKEN,null));

        restQuery.getEventDetail(getEventDetailObject, new Callback<EventDetailObject>() {
            @Override
            public void success(EventDetailObject eventDetailObject, Response response) {
                if (eventDetailObject.getResult().matches("true")){
                    listener.getEventDetailSuccess(eventDetailObject);
                }
                else if (eventDetailObject.getResult().matches(GlobalValue.ServiceMsg.TOKEN_EXPIRE)){
                    // Token expired: register again for a new token, then retry once
                    RegisterGCMDevice registerGCMDevice = new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
                        @Override
                        public void onRegisterDeviceSuccess() {
                            if (isFirst)
                                getEventDetail(listener,eventId,false);
                            else
                                listener.getEventDetailFail();
                        }

                        @Override
                        public void onRegisterDeviceFail() {
                            listener.getEventDetailFail();
                        }
                    });
                    registerGCMDevice.registerDevice(sharedPreferences.getString(GlobalValue.SharedPreferences.GCM_ID,
                            "NO GCM ID"));
                }
                else {
                    listener.getEventDetailFail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                listener.getEventDetailFail();
            }
        });
    }

    /**
     * Each getEventList chain, retry included, ends in one of these two calls once the server or
     * Retrofit answers.
     */
    public interface GetEventListListener{
        void getEventListSuccess(EventListObject eventListObject);
        void getEventListFail();
    }

    /**
     * Counterpart for getEventDetail, with the same single-outcome rule.
     */
    public interface GetEventDetailListener{
        void getEventDetailSuccess(EventDetailObject eventDetailObject);
        void getEventDetailFail();
    }
}
