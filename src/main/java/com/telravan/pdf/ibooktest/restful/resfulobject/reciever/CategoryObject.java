/*
 * Holds one category, with English and Thai names, an image, ordering values and a nested list of
 * child categories, and can be packed into an Android Parcel to pass between components.
 * writeToParcel flattens the ten scalar fields into one string array in a fixed order, then writes
 * the child list. The Parcel constructor reads them back in that same order, parses the numbers,
 * and rebuilds each child through CREATOR. Adding or moving a field means changing both methods
 * together.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryObject implements Parcelable{
	int itemPerPage;
	int pageNo;
	int userId;
	int categoryId;
	String categoryImage;
	String categoryNameEN;
	String categoryNameTH;
	int countSub;
	int sequenceNo;
	int refCategoryId;
	
	/**
	 * Children of this category, each itself a CategoryObject, so a tree of any depth is carried;
	 * the list is parcelled after the string array.
	 */
	ArrayList<CategoryObject> subCategory;
	public ArrayList<CategoryObject> getSubCategory() {
		return subCategory;
	}
	public int getRefCategoryId() {
		return refCategoryId;
	}
	public void setItemPerPage(int itemPerPage) {
		this.itemPerPage = itemPerPage;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setUserId(int userId) {
		this.userId = userId;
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
	public void setRefCategoryId(int refCategoryId) {
		this.refCategoryId = refCategoryId;
	}
	public void setSubCategory(ArrayList<CategoryObject> subCategory) {
		this.subCategory = subCategory;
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
 

    /**
     * Plain constructor; every field stays 0 or null until a setter runs.
     */
    public CategoryObject() {
        super();
    }
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the contract: itemPerPage at index 0 through refCategoryId at 9. Ints go in
        // as decimal text, for example categoryId 12 becomes "12", and a null name or image is
        // written as null.
        dest.writeStringArray(new String[] {String.valueOf(this.itemPerPage),String.valueOf(this.pageNo),String.valueOf(this.userId),String.valueOf(this.categoryId),
        		this.categoryImage,this.categoryNameEN,this.categoryNameTH,String.valueOf(this.countSub),String.valueOf(this.sequenceNo)
        		,String.valueOf(this.refCategoryId)
        });
        // writeList writes each child as a Parcelable, so nested subCategory lists are written
        // recursively.
        dest.writeList(this.subCategory);
    }
    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CategoryObject createFromParcel(Parcel in) {
            return new CategoryObject(in);
        }

        public CategoryObject[] newArray(int size) {
            return new CategoryObject[size];
        }
    };

    @SuppressWarnings({ "unchecked" })
	CategoryObject(Parcel in) {
        // Must be exactly 10 long, the count writeToParcel writes, because readStringArray fills a
        // caller-sized array and rejects a length mismatch.
        String[] data = new String[10];

        in.readStringArray(data);
        // Integer.parseInt always succeeds on text written by String.valueOf(int); for example
        // "12" gives back 12.
        this.itemPerPage = Integer.parseInt(data[0]);
        this.pageNo = Integer.parseInt(data[1]);
        this.userId = Integer.parseInt(data[2]);
        this.categoryId = Integer.parseInt(data[3]);
        this.categoryImage = data[4];
        this.categoryNameEN = data[5];
        this.categoryNameTH = data[6];
        this.countSub = Integer.parseInt(data[7]);
        this.sequenceNo = Integer.parseInt(data[8]);
        this.refCategoryId = Integer.parseInt(data[9]);
        // The class loader lets each nested child be found and rebuilt through CREATOR; a list
        // written as null comes back as null.
        this.subCategory = in.readArrayList(CategoryObject.class.getClassLoader());

    }
}
