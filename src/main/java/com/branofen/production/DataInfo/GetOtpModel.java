/*
 * Groups three int values and seven strings, all set at once by the only, ten-argument
 * constructor. The getters and setters pass each value through unchanged.
 */
package com.branofen.production.DataInfo;

public class GetOtpModel {
    int ID;
    int Status;
    int RecorderID;
    String FName;
    String LName;
    String PhoneNumber;
    String Email;
    String IME;
    /**
     * Kept as plain text with no parsing or format check, so any string, including null, is
     * accepted.
     */
    String RecordDate;
    String MobileStatus;

    /**
     * Arguments map to fields in declaration order. The three ints are primitives, so unlike the
     * strings they can never be null.
     */
    public GetOtpModel(int ID, int status, int recorderID, String FName, String LName, String phoneNumber, String email, String IME, String recordDate, String mobileStatus) {
        this.ID = ID;
        Status = status;
        RecorderID = recorderID;
        this.FName = FName;
        this.LName = LName;
        PhoneNumber = phoneNumber;
        Email = email;
        this.IME = IME;
        RecordDate = recordDate;
        MobileStatus = mobileStatus;
    }

    /**
     * Accessor names keep the capitalised field names, for example getID and getFName, rather than
     * lower-camel forms.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getRecorderID() {
        return RecorderID;
    }

    public void setRecorderID(int recorderID) {
        RecorderID = recorderID;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getLName() {
        return LName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getIME() {
        return IME;
    }

    public void setIME(String IME) {
        this.IME = IME;
    }

    public String getRecordDate() {
        return RecordDate;
    }

    public void setRecordDate(String recordDate) {
        RecordDate = recordDate;
    }

    public String getMobileStatus() {
        return MobileStatus;
    }

    public void setMobileStatus(String mobileStatus) {
        MobileStatus = mobileStatus;
    }
};
