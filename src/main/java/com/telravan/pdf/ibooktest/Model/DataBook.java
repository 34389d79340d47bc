/*
 * Carries one book's display data: name, cover image, view and download counts, new/hot/sale
 * flags, identifiers, file location, category and type. Instances are filled from a server
 * DocumentObject or DocumentEventObject, from an image-and-name pair, or field by field through
 * setters. They can cross Android component boundaries as a Parcelable. writeToParcel flattens all
 * fifteen fields into one string array, and the Parcel constructor reads it back by position, so
 * the two must keep the same order and length.
 */
package com.telravan.pdf.ibooktest.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentEventObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;

public class DataBook implements Parcelable{

 String nameBook;
 /**
  * An int set only through the two-argument constructor, its setter or the parcel, separate from
  * the string imagePath that the server constructors fill.
  */
 int imageBook;
 boolean isNew;
 boolean isHot;
 boolean isForSale;
 int viewNumber;
 int loadNumber;
 String imagePath;
 int bookId;
 String fileUrl;
 String filePath;
 String nameBookEN;
 int cateId;
 String imageUrl;
 int type;

    public DataBook() {
    }

    /**
     * Sets all three flags to true, unlike the other constructors, so a book built this way
     * reports itself as new, hot and for sale.
     */
    public DataBook(int imageBook, String nameBook) {
        this.imageBook = imageBook;
        this.nameBook = nameBook;
        this.isNew = true;
        this.isHot = true;
        this.isForSale = true;
    }

    public DataBook(DocumentObject doc) {
        this.imagePath = doc.getDocumentImage();
        this.nameBook = doc.getDocumentName();
        this.viewNumber = doc.getCountView();
        this.loadNumber = doc.getCountDownload();
        // The server flags are boxed Booleans that may be null, and a null maps to false so
        // unboxing cannot throw. Example: getIsNew() returning null gives isNew false, and
        // Boolean.TRUE gives true.
        this.isNew = doc.getIsNew() == null ? false : doc.getIsNew();
        this.isHot= doc.getIsHot()== null ? false : doc.getIsHot();
        this.isForSale = doc.getIsForSale()!= null ? doc.getIsForSale() : false;
        this.bookId = doc.getDocumentId();
        this.type = doc.getStatusDocument();
    }

    /**
     * Copies only image, name, counts and id. The flags stay false, type and cateId stay 0, and
     * the other string fields stay null.
     */
    public DataBook(DocumentEventObject doc) {
        this.imagePath = doc.getDocumentImage();
        this.nameBook = doc.getDocumentName();
        this.viewNumber = doc.getCountView();
        this.loadNumber = doc.getCountDownload();
        this.bookId = doc.getDocumentId();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setNameBookEN(String nameBookEN) {
        this.nameBookEN = nameBookEN;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getNameBookEN() {
        return nameBookEN;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(int viewNumber) {
        this.viewNumber = viewNumber;
    }

    public int getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(int loadNumber) {
        this.loadNumber = loadNumber;
    }

    public int getImageBook() {
        return imageBook;
    }

    public void setImageBook(int imageBook) {
        this.imageBook = imageBook;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getNameBook() {
        return nameBook;
    }

    public void setNameBook(String nameBook) {
        this.nameBook = nameBook;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean isForSale() {
        return isForSale;
    }

    public void setIsForSale(boolean isForSale) {
        this.isForSale = isForSale;
    }

    public DataBook(Parcel in) {
      // The length must equal the fifteen entries writeToParcel writes, because readStringArray
      // fills a preallocated array and fails when the lengths differ.
      String[] data = new String[15];
      in.readStringArray(data);
        // Numeric and boolean fields come back by parsing their String.valueOf text, for example
        // viewNumber 120 travels as "120". Positions follow writeToParcel, not declaration order:
        // index 6 is isForSale and index 7 is isHot.
        this.imageBook = Integer.parseInt(data[0]);
        this.imagePath = data[1];
        this.nameBook = data[2];
        this.viewNumber = Integer.parseInt(data[3]);
        this.loadNumber = Integer.parseInt(data[4]);
        this.isNew = Boolean.parseBoolean(data[5]);
        this.isForSale = Boolean.parseBoolean(data[6]);
        this.isHot = Boolean.parseBoolean(data[7]);
        this.bookId = Integer.parseInt(data[8]);
        // String fields that were null when written come back as null entries, so these may be
        // null after unparcelling.
        this.fileUrl = data[9];
        this.filePath = data[10];
        this.nameBookEN = data[11];
        this.cateId =  Integer.parseInt(data[12]);
        this.imageUrl = data[13];
        this.type = Integer.parseInt(data[14]);
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeStringArray(new String[]{String.valueOf(this.imageBook),
                        this.imagePath,
                        this.nameBook,
                        String.valueOf(this.viewNumber),
                        String.valueOf(this.loadNumber),
                        String.valueOf(this.isNew),
                        String.valueOf(this.isForSale),
                        String.valueOf(this.isHot),
                        String.valueOf(this.bookId),
                        this.fileUrl,
                        this.filePath,
                        this.nameBookEN,
                        String.valueOf(this.cateId),
                        this.imageUrl,
                        String.valueOf(this.type),
        });
    }

    /**
     * Android uses this to rebuild single DataBook objects through the Parcel constructor and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DataBook createFromParcel(Parcel in) {
            return new DataBook(in);
        }

        public DataBook[] newArray(int size) {
            return new DataBook[size];
        }
    };

}
