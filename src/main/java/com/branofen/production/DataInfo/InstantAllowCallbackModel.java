/*
 * Carries one record of four int values, three strings and one long, all supplied by the
 * eight-argument constructor and passed through unchanged by plain getters and setters.
 */
package com.branofen.production.DataInfo;

public class InstantAllowCallbackModel {

    /**
     * IsAllow is an int, not a boolean, so any integer is accepted; nothing here restricts it to
     * particular values.
     */
    int HouseID, MemberID, StationID, IsAllow;
    /**
     * AllowDate is plain text with no parsing, so its format is whatever the caller supplies.
     */
    String License, VisitorName, AllowDate;
    /**
     * Held as a long, so values beyond the int range fit without overflow. Storing it in an int
     * would truncate it.
     */
    long InsAllowRef;

    public InstantAllowCallbackModel(int houseID, int memberID, int stationID, int isAllow, String license, String visitorName, String allowDate, long insAllowRef) {
        HouseID = houseID;
        MemberID = memberID;
        StationID = stationID;
        IsAllow = isAllow;
        License = license;
        VisitorName = visitorName;
        AllowDate = allowDate;
        InsAllowRef = insAllowRef;
    }

    public int getHouseID() {
        return HouseID;
    }

    public void setHouseID(int houseID) {
        HouseID = houseID;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public int getStationID() {
        return StationID;
    }

    public void setStationID(int stationID) {
        StationID = stationID;
    }

    public int getIsAllow() {
        return IsAllow;
    }

    public void setIsAllow(int isAllow) {
        IsAllow = isAllow;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }

    public String getVisitorName() {
        return VisitorName;
    }

    public void setVisitorName(String visitorName) {
        VisitorName = visitorName;
    }

    public String getAllowDate() {
        return AllowDate;
    }

    public void setAllowDate(String allowDate) {
        AllowDate = allowDate;
    }

    public long getInsAllowRef() {
        return InsAllowRef;
    }

    public void setInsAllowRef(long insAllowRef) {
        InsAllowRef = insAllowRef;
    }
}
