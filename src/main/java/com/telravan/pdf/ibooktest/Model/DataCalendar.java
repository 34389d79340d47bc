/*
 * Holds one calendar entry: a start time, a title, detail text, start and end dates, an int image
 * value, a user type and an event id. It is built from a time and title, from a server
 * EventObject, or through setters. It is Parcelable as an eight-entry string array, which the
 * Parcel constructor reads back by position.
 */
package com.telravan.pdf.ibooktest.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventObject;

public class DataCalendar implements Parcelable{

    String time;
    String titleData;
    String detailData;
    String startDate;
    String endDate;
    int imageData;
    String userType;
    int eventId;

    /**
     * Sets only time and title, so eventId and imageData stay 0 and the other strings stay null.
     */
    public DataCalendar(String time,String titleData){
        this.time = time;
        this.titleData = titleData;
    }

    /**
     * endDate is taken from the event's end time, not an end date, and time is taken from its
     * start time. detailData, userType and imageData are not set and stay null or 0.
     */
    public DataCalendar(EventObject event) {
        this.startDate = event.getStartDate();
        this.endDate = event.getEndTime();
        this.titleData = event.getEventName();
        this.time = event.getStartTime();
        this.eventId = event.getEventId();
    }

    public String getTime() {
        return time;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitleData() {
        return titleData;
    }

    public void setTitleData(String titleData) {
        this.titleData = titleData;
    }

    public String getDetailData() {
        return detailData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getImageData() {
        return imageData;
    }

    public void setImageData(int imageData) {
        this.imageData = imageData;
    }

    public DataCalendar(Parcel in) {
        // A length of 8 must match the entries writeToParcel writes. The two trailing ints are
        // parsed back from their String.valueOf text, for example eventId 42 travels as "42".
        String[] data = new String[8];
        in.readStringArray(data);
        this.time = data[0];
        this.titleData = data[1];
        this.detailData = data[2];
        this.startDate = data[3];
        this.endDate = data[4];
        this.userType = data[5];
        this.imageData = Integer.parseInt(data[6]);
        this.eventId = Integer.parseInt(data[7]);
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeStringArray(new String[]{
                this.time,
                this.titleData,
                this.detailData,
                this.startDate,
                this.endDate,
                this.userType,
                String.valueOf(this.imageData),
                String.valueOf(this.eventId)});
    }

    /**
     * Android uses this to rebuild DataCalendar objects and arrays from a Parcel through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DataCalendar createFromParcel(Parcel in) {
            return new DataCalendar(in);
        }

        public DataCalendar[] newArray(int size) {
            return new DataCalendar[size];
        }
    };
}
