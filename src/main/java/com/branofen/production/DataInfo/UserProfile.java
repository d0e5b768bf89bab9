/*
 * Holds a user's id, first name, last name and phone number, each marked @Expose so Gson includes
 * them when only exposed fields are serialized; fields are set by the constructor or setters and
 * returned as they are.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

public class UserProfile {
    //region DATA
    @Expose Integer ID;
    @Expose String FName, LName;
    @Expose String PhoneNumber;
    //endregion
    //region CONSTRUCTOR
    public UserProfile(Integer id, String fName, String lName, String phoneNumber) {
        ID = id;
        FName = fName;
        LName = lName;
        PhoneNumber = phoneNumber;
    }

    //endregion
    //region GETTER AND SETTER
    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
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
    //endregion
}
