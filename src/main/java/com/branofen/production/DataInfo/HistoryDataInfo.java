/*
 * Holds one history entry as an int type value and three strings, all set by the constructor and
 * returned unchanged through getters and setters.
 */
package com.branofen.production.DataInfo;

public class HistoryDataInfo {
    int hist_type;
    String hist_header;
    String hist_msg;
    /**
     * Stored as a plain unparsed String, so any text or null is accepted. Sorting entries by it
     * depends on a format that nothing here enforces.
     */
    String eDateTime;

    public HistoryDataInfo(int hist_type, String hist_header, String hist_msg, String eDateTime) {
        this.hist_type = hist_type;
        this.hist_header = hist_header;
        this.hist_msg = hist_msg;
        this.eDateTime = eDateTime;
    }

    public int getHist_type() {
        return hist_type;
    }

    public void setHist_type(int hist_type) {
        this.hist_type = hist_type;
    }

    public String getHist_header() {
        return hist_header;
    }

    public void setHist_header(String hist_header) {
        this.hist_header = hist_header;
    }

    public String getHist_msg() {
        return hist_msg;
    }

    public void setHist_msg(String hist_msg) {
        this.hist_msg = hist_msg;
    }

    public String geteDateTime() {
        return eDateTime;
    }

    public void seteDateTime(String eDateTime) {
        this.eDateTime = eDateTime;
    }
}
