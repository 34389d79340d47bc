/*
 * Holds one entry for a page pop-up: a page number, its title and an optional listener that
 * notifyDataPopUp hands the entry to.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.DataModel;

public class DataPopUpPDF {

    int page;
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private DataPopUpChangedListener listener;

    /**
     * The title is derived from the number, so page 5 gets the title "Page 5".
     */
    public DataPopUpPDF(int page) {
        this.page = page;
        this.title = "Page " + page;
    }

    /**
     * Uses the given title unchanged, with no derived default.
     */
    public DataPopUpPDF(int page, String title) {
        this.page = page;
        this.title = title;
    }

    private void notifyDataPopUp(DataPopUpPDF data) {
        // Does nothing when no listener has been set.
        if (this.getListener() != null) {
            this.getListener().changedDataPopUp(data);
        }
    }

    public DataPopUpChangedListener getListener() {
        return listener;
    }

    public void setListener(DataPopUpChangedListener listener) {
        this.listener = listener;
    }

    public interface DataPopUpChangedListener {

        void changedDataPopUp(DataPopUpPDF data);
    }
}
