/*
 * Holds an index, a text value, a spinner position and a logical operator, stored both as a label
 * and as three flags for And, Or and Not. The label constructor derives the flags through
 * setButton, while the flag constructor sets them directly and leaves the label null. Instances
 * are Parcelable and are written as a seven-entry string array, whose order the Parcel constructor
 * must mirror.
 */
package com.telravan.pdf.ibooktest.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataButton implements Parcelable{

    int index;
    String editText;
    /**
     * setButton leaves at most one of these true, but the flag constructor and the individual
     * setters can produce any combination.
     */
    boolean btnAnd = false, btnOr = false, btnNot = false;
    int indexOfSpinner;
    String button;

    public DataButton(int index, int indexOfSpinner, String editText, String button) {
        this.index = index;
        this.editText = editText;
        this.indexOfSpinner =indexOfSpinner;
        this.button = button;
        setButton(button);
    }

    /**
     * Leaves button null, so getButton returns null for instances made here and writeToParcel
     * writes a null entry in its place.
     */
    public DataButton(int index, int indexOfSpinner, String editText, boolean btnAnd, boolean btnOr, boolean btnNot) {
        this.index = index;
        this.editText = editText;
        this.indexOfSpinner = indexOfSpinner;
        this.btnAnd = btnAnd;
        this.btnOr = btnOr;
        this.btnNot = btnNot;
    }

   /**
    * Restores the label and the three flags separately without calling setButton, so the flags
    * come back exactly as written even if they disagree with the label. The array order is index,
    * text, label, And, Or, Not, spinner position.
    */
   public DataButton(Parcel in) {
        String[] data = new String[7];
        in.readStringArray(data);
        this.index = Integer.parseInt(data[0]);
        this.editText = data[1];
        this.button = data[2];
        this.btnAnd = Boolean.parseBoolean(data[3]);
        this.btnOr = Boolean.parseBoolean(data[4]);
        this.btnNot = Boolean.parseBoolean(data[5]);
        this.indexOfSpinner =  Integer.parseInt(data[6]);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public boolean isBtnAnd() {
        return btnAnd;
    }

    public void setBtnAnd(boolean btnAnd) {
        this.btnAnd = btnAnd;
    }

    public boolean isBtnOr() {
        return btnOr;
    }

    public void setBtnOr(boolean btnOr) {
        this.btnOr = btnOr;
    }

    public boolean isBtnNot() {
        return btnNot;
    }

    public void setBtnNot(boolean btnNot) {
        this.btnNot = btnNot;
    }

    public int getIndexOfSpinner() {
        return indexOfSpinner;
    }

    public void setIndexOfSpinner(int indexOfSpinner) {
        this.indexOfSpinner = indexOfSpinner;
    }

    /**
     * Matching is exact and case-sensitive: "And" sets only btnAnd, "Or" only btnOr, and "Not"
     * only btnNot. Any other label, such as "and", is stored but leaves the flags as they were. A
     * null label throws NullPointerException at equals.
     */
    public void setButton(String button) {
        this.button = button;
        if(button.equals("And")){
                setBtnAnd(true);
                setBtnOr(false);
                setBtnNot(false);
            }else if(button.equals("Or")){
                setBtnOr(true);
                setBtnAnd(false);
                setBtnNot(false);
            }else if(button.equals("Not")){
                setBtnNot(true);
                setBtnOr(false);
                setBtnAnd(false);
            }

    }

    public String getButton() {
        return button;
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeStringArray(new String[]{
                    String.valueOf(this.index),
                    this.editText,
                    this.button,
                    String.valueOf(this.btnAnd),
                    String.valueOf(this.btnOr),
                    String.valueOf(this.btnNot),
                    String.valueOf(this.indexOfSpinner)});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DataButton createFromParcel(Parcel in) {
            return new DataButton(in);
        }

        public DataButton[] newArray(int size) {
            return new DataButton[size];
        }
    };

}
