/*
 * Records one ticketless stamp transaction. It holds a transaction reference and a numeric date as
 * longs, and ids for the stamp, machine, resident staff, resident, place, zone and BU as ints.
 * Alongside these it keeps matching names, a date string and a license string. The constructor
 * takes all seventeen values and stores them unchanged, and accessors then read or replace fields
 * one at a time.
 */
package com.branofen.production.DataInfo;

public class StampTicketlessDataInfos {
    /**
     * TranDateINT and TranDate are independent fields; nothing here derives one from the other or
     * keeps them in step when either setter runs.
     */
    long TranRef;
    long TranDateINT;
    /**
     * Id fields are primitive ints and cannot be null, so the constructor's caller must supply a
     * number for each.
     */
    int StampID;
    int Machine;
    int ResidentStaffID;
    int ResidentID;
    int Place_Id;
    int Zone_Id;
    int BU_Id;

    String TranDate;
    String StampCode;
    String StampName;
    String MachineName;
    String ResidentStaffName;
    String ResidentName;
    String BUName;
    String License;

    /**
     * The this. prefix is needed only for BU_Id and BUName, whose parameters share the field names
     * exactly; the other parameters differ in case.
     */
    public StampTicketlessDataInfos(long tranRef, long tranDateINT, int stampID, int machine, int residentStaffID, int residentID, int place_Id, int zone_Id, int BU_Id, String tranDate, String stampCode, String stampName, String machineName, String residentStaffName, String residentName, String BUName, String license) {
        TranRef = tranRef;
        TranDateINT = tranDateINT;
        StampID = stampID;
        Machine = machine;
        ResidentStaffID = residentStaffID;
        ResidentID = residentID;
        Place_Id = place_Id;
        Zone_Id = zone_Id;
        this.BU_Id = BU_Id;
        TranDate = tranDate;
        StampCode = stampCode;
        StampName = stampName;
        MachineName = machineName;
        ResidentStaffName = residentStaffName;
        ResidentName = residentName;
        this.BUName = BUName;
        License = license;
    }

    public long getTranRef() {
        return TranRef;
    }

    /**
     * setTranRef takes an int that widens to the long field, so it can store only values from
     * -2,147,483,648 to 2,147,483,647, while the constructor accepts any long. For example, a
     * reference of 3,000,000,000 can be set only through the constructor.
     */
    public void setTranRef(int tranRef) {
        TranRef = tranRef;
    }

    public long getTranDateINT() {
        return TranDateINT;
    }

    /**
     * This setter has the same int parameter as setTranRef, so TranDateINT values beyond the int
     * range need the constructor, while getTranDateINT still returns a long.
     */
    public void setTranDateINT(int tranDateINT) {
        TranDateINT = tranDateINT;
    }

    public int getStampID() {
        return StampID;
    }

    public void setStampID(int stampID) {
        StampID = stampID;
    }

    public int getMachine() {
        return Machine;
    }

    public void setMachine(int machine) {
        Machine = machine;
    }

    public int getResidentStaffID() {
        return ResidentStaffID;
    }

    public void setResidentStaffID(int residentStaffID) {
        ResidentStaffID = residentStaffID;
    }

    public int getResidentID() {
        return ResidentID;
    }

    public void setResidentID(int residentID) {
        ResidentID = residentID;
    }

    public int getPlace_Id() {
        return Place_Id;
    }

    public void setPlace_Id(int place_Id) {
        Place_Id = place_Id;
    }

    public int getZone_Id() {
        return Zone_Id;
    }

    public void setZone_Id(int zone_Id) {
        Zone_Id = zone_Id;
    }

    public int getBU_Id() {
        return BU_Id;
    }

    public void setBU_Id(int BU_Id) {
        this.BU_Id = BU_Id;
    }

    public String getTranDate() {
        return TranDate;
    }

    public void setTranDate(String tranDate) {
        TranDate = tranDate;
    }

    public String getStampCode() {
        return StampCode;
    }

    public void setStampCode(String stampCode) {
        StampCode = stampCode;
    }

    public String getStampName() {
        return StampName;
    }

    public void setStampName(String stampName) {
        StampName = stampName;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getResidentStaffName() {
        return ResidentStaffName;
    }

    public void setResidentStaffName(String residentStaffName) {
        ResidentStaffName = residentStaffName;
    }

    public String getResidentName() {
        return ResidentName;
    }

    public void setResidentName(String residentName) {
        ResidentName = residentName;
    }

    public String getBUName() {
        return BUName;
    }

    public void setBUName(String BUName) {
        this.BUName = BUName;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }
}
