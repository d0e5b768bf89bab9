/*
 * Holds one message entry: an int type, header text, body text, a time string and a read flag, all
 * set by the constructor.
 */
package com.branofen.production.DataInfo;

public class NotificationDataInfo {

    int msg_type;
    String msg_header;
    String msg;
    String eDateTime;
    /**
     * A primitive boolean, so it cannot be null. After construction, setRead_status is the only
     * way to change it.
     */
    boolean read_status;

    public NotificationDataInfo(int msg_type, String msg_header, String msg, String eDateTime, boolean read_status) {
        this.msg_type = msg_type;
        this.msg_header = msg_header;
        this.msg = msg;
        this.eDateTime = eDateTime;
        this.read_status = read_status;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_header() {
        return msg_header;
    }

    public void setMsg_header(String msg_header) {
        this.msg_header = msg_header;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String geteDateTime() {
        return eDateTime;
    }

    public void seteDateTime(String eDateTime) {
        this.eDateTime = eDateTime;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean.
     */
    public boolean isRead_status() {
        return read_status;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }

}
