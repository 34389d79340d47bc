/*
 * Pairs an int value named imagePDF with a name string and keeps an optional listener that
 * notifyDataViewThumb passes the object to.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.DataModel;

public class DataViewThumb {

    int imagePDF;
    String namePDF;

    /**
     * Both fields come straight from the arguments, with no checks or defaults.
     */
    public DataViewThumb(int imagePDF, String namePDF) {
        this.imagePDF = imagePDF;
        this.namePDF = namePDF;
    }

    public int getImagePDF() {
        return imagePDF;
    }

    public void setImagePDF(int imagePDF) {
        this.imagePDF = imagePDF;
    }

    public String getNamePDF() {
        return namePDF;
    }

    public void setNamePDF(String namePDF) {
        this.namePDF = namePDF;
    }

    private DataViewThumbChangedListener listener;

    private void notifyDataViewThumb(DataViewThumb data) {
        // Does nothing when no listener has been set.
        if (this.getListener() != null) {
            this.getListener().changedDataViewThumb(data);
        }
    }

    public DataViewThumbChangedListener getListener() {
        return listener;
    }

    public void setListener(DataViewThumbChangedListener listener) {
        this.listener = listener;
    }

    public interface DataViewThumbChangedListener {

        void changedDataViewThumb(DataViewThumb data);
    }
}
