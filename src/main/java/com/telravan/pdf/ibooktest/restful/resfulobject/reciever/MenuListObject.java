/*
 * Carries one menu category row, including paging and user values, so it can be passed between
 * Android components as a Parcelable. writeToParcel flattens all nine fields into a single string
 * array, with the ints turned into text. The Parcel constructor reads that array back and parses
 * the ints, so the two must list the fields in the same order. CREATOR is the hook through which
 * the framework calls that constructor or allocates arrays.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuListObject implements Parcelable {
    int itemPerPage;
    int pageNo;
    int userId;
    int categoryId;
    String categoryImage;
    String categoryNameEN;
    String categoryNameTH;
    int countSub;
    int sequenceNo;

    /**
     * Leaves every int at 0 and every string null until the setters fill them; itemPerPage, pageNo
     * and userId have no setters in this class.
     */
    public MenuListObject() {

    }

    public MenuListObject(Parcel in) {
        // Nine slots, one per field, in the same order writeToParcel writes them; changing a field
        // means changing both lists.
        String data[] = new String[9];
        in.readStringArray(data);
        // The int slots hold text produced by String.valueOf in writeToParcel, so a value such as
        // 12 comes back as "12" and parses to 12.
        this.itemPerPage = Integer.parseInt(data[0]);
        this.pageNo = Integer.parseInt(data[1]);
        this.userId = Integer.parseInt(data[2]);
        this.categoryId = Integer.parseInt(data[3]);
        this.categoryImage = data[4];
        this.categoryNameEN = data[5];
        this.categoryNameTH = data[6];
        this.countSub = Integer.parseInt(data[7]);
        this.sequenceNo = Integer.parseInt(data[8]);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryNameEN(String categoryNameEN) {
        this.categoryNameEN = categoryNameEN;
    }

    public void setCategoryNameTH(String categoryNameTH) {
        this.categoryNameTH = categoryNameTH;
    }

    public void setCountSub(int countSub) {
        this.countSub = countSub;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getItemPerPage() {
        return itemPerPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getUserId() {
        return userId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryNameEN() {
        return categoryNameEN;
    }

    public String getCategoryNameTH() {
        return categoryNameTH;
    }

    public int getCountSub() {
        return countSub;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Delegates to the Parcel constructor, which expects exactly the nine-string array
        // writeToParcel produced.
        public MenuListObject createFromParcel(Parcel in) {
            return new MenuListObject(in);
        }

        public MenuListObject[] newArray(int size) {
            return new MenuListObject[size];
        }
    };

    /** Return 0 because contents do not describe any special types of objects */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Save this object's state to the Parcel */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, categoryId 5 and countSub 3 go in as "5" at index 3 and "3" at index 7,
        // which is where the constructor parses them.
        String data[] = {String.valueOf(itemPerPage), String.valueOf(pageNo), String.valueOf(userId),
        String.valueOf(categoryId), categoryImage, categoryNameEN, categoryNameTH,
        String.valueOf(countSub), String.valueOf(sequenceNo)};
        dest.writeStringArray(data);
    }

}
