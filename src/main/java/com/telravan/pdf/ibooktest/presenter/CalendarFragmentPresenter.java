/*
 * Passes calendar requests for event lists, event details and document details to EventService and
 * DocumentService, with this presenter as the callback for each, and relays every answer to the
 * view's CalendarFragmentPresenterListener. A successful event list is reshaped off the main
 * thread into a map from each date string produced by DateUtil.betweenDate to the DataCalendar
 * entries of the events covering that date. Each failure callback carries no detail, so it becomes
 * a fixed message sent through resultFail.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;

import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventDetailObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;
import com.telravan.pdf.ibooktest.restful.restfulImpl.EventService;
import com.telravan.pdf.ibooktest.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalendarFragmentPresenter implements EventService.GetEventListListener,
        EventService.GetEventDetailListener,DocumentService.GetDocumentDetailListener {


    /**
     * Callbacks the view implements; each request method of the presenter leads to exactly one of
     * these.
     */
    public  interface CalendarFragmentPresenterListener {
        void getEventList(Map<String, ArrayList<DataCalendar>> mapDate);
        void getEventDetail(EventDetailObject eventDetailObject);
        void getDocumentDetail(DocumentObject documentObject);
        void resultFail(String message);
    }

    EventService eventService;
    CalendarFragmentPresenterListener calendarViewListener;
    DocumentService documentService;
    public CalendarFragmentPresenter(CalendarFragmentPresenterListener calendarViewListener){
        this.calendarViewListener=calendarViewListener;
        eventService=new EventService();
        documentService=new DocumentService();
    }

    /**
     * The date strings are passed to the service unchanged, and the answer arrives later through
     * getEventListSuccess or getEventListFail.
     */
    public void getEventList(String starDate,String endDate){
        eventService.getEventList(this,starDate,endDate,true);
    }

    public void getDocumentDetail(int docId){
        documentService.getDocumentDetail(this,docId,true);
    }

    public void getEventDetail(int eventId){
        eventService.getEventDetail(this,eventId,true);
    }

    @Override
    public void getEventListSuccess(final EventListObject eventListObject) {
        // The map is created in onPreExecute, filled in doInBackground and delivered in
        // onPostExecute, and because it is a field of the anonymous task, each reply builds and
        // hands over its own map.
        new AsyncTask<Void, Void, Void>() {
            Map<String, ArrayList<DataCalendar>> mapDate;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mapDate=new HashMap<>();
            }
            @Override
            protected Void doInBackground(Void... params) {

                // A null event list is not an error here: the view still receives an empty map.
                if (eventListObject.getEventList() != null) {
                    for (EventObject e : eventListObject.getEventList()) {
                        // An event that spans several days is expanded to one entry per date
                        // string returned; if betweenDate returns null, that event is left out of
                        // the map.
                        ArrayList<String> arrDate = DateUtil.betweenDate(e.getStartDate(), e.getEndDate());

                        if (arrDate != null) {
                            for (String date: arrDate){
                                // A new DataCalendar is made for every date, so the lists for
                                // different days never share an object even when it comes from the
                                // same event.
                                DataCalendar dataCalendar = new DataCalendar(e);
                                ArrayList<DataCalendar> arrDetail;
                                // Example: if betweenDate gives d1 and d2 for event A and d2 for
                                // event B, the map ends as d1 → [A] and d2 → [A, B], in the order
                                // the events appear in the list.
                                if (mapDate.get(date)==null) {
                                    arrDetail=new ArrayList<>();
                                    arrDetail.add(dataCalendar);
                                }else {
                                    arrDetail=mapDate.get(date);
                                    arrDetail.add(dataCalendar);
                                }
                                // The put is needed for a newly created list; for an existing one
                                // it stores the same list again.
                                mapDate.put(date, arrDetail);
                            }
                        }
                    }

                }

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                calendarViewListener.getEventList(mapDate);
            }
        }.execute();

    }



    @Override
    public void getEventListFail() {
        calendarViewListener.resultFail("get EventList Fail Please Try Again!!!");
    }

    @Override
    public void getEventDetailSuccess(EventDetailObject eventDetailObject) {
        calendarViewListener.getEventDetail(eventDetailObject);
    }

    @Override
    public void getEventDetailFail() {
        calendarViewListener.resultFail("get EventDetail Fail Please Try Again!!!");
    }

    @Override
    public void getDocumentDetailSuccess(DocumentObject documentObject) {
        calendarViewListener.getDocumentDetail(documentObject);
    }

    @Override
    public void getDocumentDetailFail() {
        calendarViewListener.resultFail("get DocumentDetail Fail Please Try Again!!!");
    }
}
