/*
 * A mutable record of seven String fields with value equality: equals and hashCode both read all
 * seven, so two entries built from the same values match even when they are different objects.
 * Every setter changes a field that hashCode uses, so an entry must not be changed while it sits
 * in a HashSet or serves as a HashMap key; otherwise lookups will miss it.
 */
package com.branofen.production.DataInfo;

import java.util.Objects;

/**
 * One device transaction log entry, queued by SendLogTransaction and kept by Cookie until it is
 * sent. Two entries with the same values are equal, so an entry reloaded from Cookie can be
 * removed from the queue.
 */
public class LogTransactionModel {
    String DeviceType;
    String Action;
    String DeviceID;
    String MemberId;
    String BatterryLevel;
    String EventDateTime;
    String RealTime;

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getBatterryLevel() {
        return BatterryLevel;
    }

    public void setBatterryLevel(String batterryLevel) {
        BatterryLevel = batterryLevel;
    }

    public String getEventDateTime() {
        return EventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        EventDateTime = eventDateTime;
    }

    public String getRealTime() {
        return RealTime;
    }

    public void setRealTime(String realTime) {
        RealTime = realTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This test also covers null, which fails instanceof and returns false; an instance of a
        // subclass can still compare equal.
        if (!(o instanceof LogTransactionModel)) return false;
        LogTransactionModel that = (LogTransactionModel) o;
        // Objects.equals treats two nulls as equal, so entries whose fields are all null are equal
        // to each other.
        return Objects.equals(DeviceType, that.DeviceType) && Objects.equals(Action, that.Action)
                && Objects.equals(DeviceID, that.DeviceID) && Objects.equals(MemberId, that.MemberId)
                && Objects.equals(BatterryLevel, that.BatterryLevel) && Objects.equals(EventDateTime, that.EventDateTime)
                && Objects.equals(RealTime, that.RealTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, so equal entries get equal hashes.
        return Objects.hash(DeviceType, Action, DeviceID, MemberId, BatterryLevel, EventDateTime, RealTime);
    }
}
