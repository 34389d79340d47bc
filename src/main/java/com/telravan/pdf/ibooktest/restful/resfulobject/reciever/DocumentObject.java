/*
 * Holds one document as returned by the document calls: counts, flags, catalogue fields, price and
 * file details. It can also pass between Android components as a Parcel. writeToParcel packs 25
 * values into one string array in a fixed order, and the Parcel constructor reads them back by the
 * same indices, parsing numbers and flags from their text, so the two methods must change
 * together. Fields outside that array (itemPerPage, pageNo, userId, result and fileSizeString) are
 * not carried, so a rebuilt copy has them at 0 or null.
 */
package com.telravan.pdf.ibooktest.restful.resfulobject.reciever;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentObject implements Parcelable{
  int countDownload;
  int countView;
  int documentId;
  String documentImage;
  String documentName;
  /**
   * These boxed Booleans are null when the reply omits them. In a Parcel round trip a null is
   * written as the text "null", and Boolean.valueOf reads that back as false.
   */
  Boolean isForSale;
  Boolean isHot;
  Boolean isNew;
  Boolean isFavorite;
  String about;
  String author;
  String category;
  String categorySub;
  String categoryType;
  String endDate;
  String fileType;
  /**
   * Parcelled as text at index 16: 1.5 goes out as "1.5" and comes back as 1.5 through
   * Double.valueOf.
   */
  double fileSize;
  String ordering;
  int price;
  String printDate;
  String startDate;
  int statusDocument;
  int itemPerPage;
  String documentFile;
  String fileSizeString;
  
 
public String getFileSizeString() {
	return fileSizeString;
}
public void setFileSizeString(String fileSizeString) {
	this.fileSizeString = fileSizeString;
}
public String getDocumentFile() {
	return documentFile;
}
public int getCategoryId() {
	return categoryId;
}

int pageNo;
int userId;
/**
 * Kept as text here, while AuthenUserObject keeps its result as a Boolean.
 */
String result;
int categoryId;
/**
 * Sale price is held as text, separate from the int price, and is written last at index 24.
 */
String priceSale;
  public String getResult() {
	return result;
}

public Boolean getIsFavorite() {
	return isFavorite;
}
public String getAbout() {
	return about;
}
public String getAuthor() {
	return author;
}
public String getCategory() {
	return category;
}
public String getCategorySub() {
	return categorySub;
}
public String getCategoryType() {
	return categoryType;
}
public String getEndDate() {
	return endDate;
}
public String getFileType() {
	return fileType;
}
public double getFileSize() {
	return fileSize;
}
public String getOrdering() {
	return ordering;
}
public int getPrice() {
	return price;
}
public String getPrintDate() {
	return printDate;
}
public String getStartDate() {
	return startDate;
}
public int getStatusDocument() {
	return statusDocument;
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
public int getCountDownload() {
	return countDownload;
}
public int getCountView() {
	return countView;
}
public int getDocumentId() {
	return documentId;
}
public String getDocumentImage() {
	return documentImage;
}
public String getDocumentName() {
	return documentName;
}
public Boolean getIsForSale() {
	return isForSale;
}
public Boolean getIsHot() {
	return isHot;
}
public Boolean getIsNew() {
	return isNew;
}
public String getPriceSale() {
    return priceSale;
}

public void setPriceSale(String priceSale) {
    this.priceSale = priceSale;
}


    /**
     * The array must hold exactly 25 entries to match writeToParcel, because readStringArray
     * rejects a different length. The class declares no other constructor.
     */
    public DocumentObject(Parcel in) {
        String[] data = new String[25];

        in.readStringArray(data);
        // the order needs to be the same as in writeToParcel() method
        this.countDownload = Integer.valueOf(data[0]);
        this.countView = Integer.valueOf(data[1]);
        this.documentId = Integer.valueOf(data[2]);
        this.documentImage = data[3];
        this.documentName = data[4];
        this.isForSale = Boolean.valueOf(data[5]);
        this.isHot = Boolean.valueOf(data[6]);
        this.isNew = Boolean.valueOf(data[7]);
        this.isFavorite = Boolean.valueOf(data[8]);
        this.about = data[9];
        this.author = data[10];
        this.category = data[11];
        this.categorySub = data[12];
        this.categoryType = data[13];
        this.endDate = data[14];
        this.fileType = data[15];
        this.fileSize = Double.valueOf(data[16]);
        this.ordering = data[17];
        // Integer.valueOf returns a boxed value that is unboxed into the int field; text written
        // from an int always parses.
        this.price = Integer.valueOf(data[18]);
        this.printDate = data[19];
        this.startDate = data[20];
        this.statusDocument = Integer.valueOf(data[21]);
        this.documentFile = data[22];
        this.categoryId=  Integer.valueOf(data[23]);
        this.priceSale = data[24];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions 5 to 24 follow in the order the constructor reads them: the four flags, then
        // the text fields, with fileSize at 16, price at 18, statusDocument at 21, documentFile at
        // 22, categoryId at 23 and priceSale at 24.
        dest.writeStringArray(new String[] {String.valueOf(this.countDownload), //0
        		String.valueOf(this.countView), //1
        		String.valueOf(this.documentId), //2
        		this.documentImage, //3
        		this.documentName,//4 
        		String.valueOf(this.isForSale),
        		String.valueOf(this.isHot),
        		String.valueOf(this.isNew),
        		String.valueOf(this.isFavorite),
        		this.about,
        		this.author,
        		this.category,
        		this.categorySub,
        		this.categoryType,
        		this.endDate,
        		this.fileType,
        		String.valueOf(this.fileSize),
        		this.ordering,
        		String.valueOf(this.price),
        		this.printDate,
        		this.startDate,
        		String.valueOf(this.statusDocument),
        		this.documentFile,
                        String.valueOf(this.categoryId),
                    this.priceSale
        });
    }

    /**
     * Static factory that Android uses to rebuild DocumentObject instances; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DocumentObject createFromParcel(Parcel in) {
            return new DocumentObject(in);
        }

        public DocumentObject[] newArray(int size) {
            return new DocumentObject[size];
        }
    };

	
  
}
