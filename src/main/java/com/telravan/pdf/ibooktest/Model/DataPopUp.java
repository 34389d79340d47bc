/*
 * Describes one popup item: a left image value, a name given either as text or as an int in
 * nameResorce, a right image value and a category id. A listener can be attached, and
 * notifyDataPopUp passes an item to it only when one is set.
 */
package com.telravan.pdf.ibooktest.Model;

public class DataPopUp {
    int image;
    int nameResorce;
    int image_right;
    String name;

    public DataPopUp() {
    }

    public DataPopUp(int image,String name,int image_right){
            this.image = image;
            this.name = name;
            this.image_right = image_right;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    int categoryId ;

    /**
     * The int name goes to nameResorce, not name, so getName returns null for items built here
     * unless setName is called.
     */
    public DataPopUp(int image, int name, int image_right) {
        this.image = image;
        this.nameResorce = name;
        this.image_right = image_right;
    }

    /**
     * The only constructor that also sets categoryId; the other constructors leave it 0 until
     * setCategoryId is called.
     */
    public DataPopUp(int image, String name, int image_right, int ceteId) {
         this.image = image;
         this.name = name;
        this.image_right = image_right;
        this.categoryId = ceteId;
     }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getImageRight() {
        return image_right;
    }

    public void setImageRight(int image_right) {
        this.image_right = image_right;
    }

    public int getNameResorce() {
        return nameResorce;
    }

    public void setNameResorce(int nameResorce) {
        this.nameResorce = nameResorce;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * The null check lets an item work with no listener attached, where calling through would
     * otherwise throw NullPointerException.
     */
    private void notifyDataPopUp(DataPopUp dataPopUp) {
        if (getListener() != null) {
            getListener().changedDataPopUp(dataPopUp);
        }
    }

    private DataPopUpChangedListener listener;

    public DataPopUpChangedListener getListener() {
        return listener;
    }

    public void setListener(DataPopUpChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the item handed to notifyDataPopUp.
     */
    public interface DataPopUpChangedListener{
        public void changedDataPopUp(DataPopUp dataPopUp);
    }

}
