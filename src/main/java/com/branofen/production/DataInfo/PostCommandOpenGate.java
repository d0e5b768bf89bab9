/*
 * Holds one open-gate command or status record: command, device type and id, member, status, a
 * counter, app version, error code, gate and zone ids, and a timestamp string. Every field is a
 * boxed Integer or a String and no constructor is declared, so all start null until set.
 */
package com.branofen.production.DataInfo;

public class PostCommandOpenGate {
    Integer cmd;
    Integer device_type;
    Integer device_id;
    Integer member_id;
    Integer status;
    /**
     * counter is stored as an Integer with no increment logic here; whoever builds the record
     * supplies its value.
     */
    Integer counter;
    Integer Appversion;
    Integer error_code;
    /**
     * Carries gate_id and zone_id where the blocker record has lot_id and zone_id and the
     * home-gate record has hgate_id.
     */
    Integer gate_id;
    Integer zone_id;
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

    public Integer getMember_id() {
        return member_id;
    }

    public void setMember_id(Integer member_id) {
        this.member_id = member_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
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

    public Integer getGate_id() {
        return gate_id;
    }

    public void setGate_id(Integer gate_id) {
        this.gate_id = gate_id;
    }

    public Integer getZone_id() {
        return zone_id;
    }

    public void setZone_id(Integer zone_id) {
        this.zone_id = zone_id;
    }

    public String geteDatetime() {
        return eDatetime;
    }

    public void seteDatetime(String eDatetime) {
        this.eDatetime = eDatetime;
    }
}
