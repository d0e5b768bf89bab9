/*
 * Holds one home-gate command or status record. It shares the command, device, status, app version
 * and error-code fields of the blocker record and adds a home-gate id, a member id and a timestamp
 * string. No constructor is declared, so every field starts null and is set through its setter.
 */
package com.branofen.production.DataInfo;

public class PostCommandHomeGate {
    Integer cmd;
    Integer device_type;
    Integer device_id;
    Integer status;
    Integer Appversion;
    Integer error_code;
    /**
     * Unlike the blocker record, there is no lot, zone, counter, rssi or battery field here; the
     * device is named by hgate_id alongside device_id.
     */
    Integer hgate_id;
    Integer member_id;
    /**
     * Stored as given, with no parsing or format check.
     */
    String eDatetime;


    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
    }

    public Integer getDevice_type() {
        return device_type;
    }

    public void setDevice_type(Integer device_type) {
        this.device_type = device_type;
    }

    public Integer getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAppversion() {
        return Appversion;
    }

    public void setAppversion(Integer appversion) {
        Appversion = appversion;
    }

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public Integer getHgate_id() {
        return hgate_id;
    }

    public void setHgate_id(Integer hgate_id) {
        this.hgate_id = hgate_id;
    }

    public Integer getMember_id() {
        return member_id;
    }

    public void setMember_id(Integer member_id) {
        this.member_id = member_id;
    }

    public String geteDatetime() {
        return eDatetime;
    }

    public void seteDatetime(String eDatetime) {
        this.eDatetime = eDatetime;
    }
}
