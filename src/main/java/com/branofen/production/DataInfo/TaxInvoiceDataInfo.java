/*
 * Carries the details for one tax invoice recipient: a member id, a company flag, and name,
 * branch, tax id, address, province and zip code strings. Values go in through the constructor or
 * the setters and come out of the getters unchanged; nothing here validates or links the fields,
 * so branch_name can be set whether or not isCompany is true.
 */
package com.branofen.production.DataInfo;

public class TaxInvoiceDataInfo {
    //region DATA STRUCTURE
    int member_id;
    boolean isCompany;
    String Name, branch_name, Id_TaxId, Address, province, zipcode;

    //endregion
    //region CONSTRUCTOR
    public TaxInvoiceDataInfo(int member_id, boolean isCompany, String name, String branch_name, String id_TaxId, String address, String province, String zipcode) {
        this.member_id = member_id;
        this.isCompany = isCompany;
        // Name and Id_TaxId differ from their parameters by first-letter case, so no this. prefix
        // is needed.
        Name = name;
        this.branch_name = branch_name;
        Id_TaxId = id_TaxId;
        Address = address;
        this.province = province;
        this.zipcode = zipcode;
    }

    //endregion
    //region GETTER AND SETTER
    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    /**
     * The getter for isCompany is named isCompany() and its setter setCompany(), so a bean-style
     * reader sees the property as "company".
     */
    public boolean isCompany() {
        return isCompany;
    }

    public void setCompany(boolean company) {
        isCompany = company;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getId_TaxId() {
        return Id_TaxId;
    }

    public void setId_TaxId(String id_TaxId) {
        Id_TaxId = id_TaxId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
    //endregion
}
