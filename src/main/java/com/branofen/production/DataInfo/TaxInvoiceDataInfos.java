/*
 * Immutable invoice details, set once by the constructor and read back through getters, with no
 * checks on any value.
 */
package com.branofen.production.DataInfo;

import java.math.BigInteger;

/**
 * Tax invoice details typed in by the member, passed on in the "TaxInvoiceDataInfos" extra. id is
 * the tax or citizen id.
 */
public class TaxInvoiceDataInfos {
    String name;
    String address;
    String branchName;
    String province;
    /**
     * As a number, the id keeps no leading zeros: digits typed as 0123 read back as 123.
     */
    BigInteger id;
    /**
     * The same holds for the zipcode, an int: a code typed as 01234 is stored as 1234.
     */
    int zipcode;
    /**
     * Its getter is isCompany(), not getIsCompany().
     */
    boolean isCompany;
    String email;

    public TaxInvoiceDataInfos(String name, String address, String branchName, String province, BigInteger id, int zipcode, boolean isCompany, String email) {
        this.name = name;
        this.address = address;
        this.branchName = branchName;
        this.province = province;
        this.id = id;
        this.zipcode = zipcode;
        this.isCompany = isCompany;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getProvince() {
        return province;
    }

    public BigInteger getId() {
        return id;
    }

    public int getZipcode() {
        return zipcode;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public String getEmail() {
        return email;
    }
}
