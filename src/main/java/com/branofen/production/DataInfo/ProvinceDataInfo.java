/*
 * Holds one province row: a numeric id, a code string, a name and an English name. The constructor
 * sets all four, and each accessor reads or replaces one field without checks.
 */
package com.branofen.production.DataInfo;

public class ProvinceDataInfo {
    int PROVINCE_ID;
    String PROVINCE_CODE;
    String PROVINCE_NAME;
    String PROVINCE_NAME_EN;

    /**
     * The parameters share the field names, so the this. prefix is required. Dropping it would
     * assign each parameter to itself and leave the fields at 0 or null.
     */
    public ProvinceDataInfo(int PROVINCE_ID, String PROVINCE_CODE, String PROVINCE_NAME, String PROVINCE_NAME_EN) {
        this.PROVINCE_ID = PROVINCE_ID;
        this.PROVINCE_CODE = PROVINCE_CODE;
        this.PROVINCE_NAME = PROVINCE_NAME;
        this.PROVINCE_NAME_EN = PROVINCE_NAME_EN;
    }

    public int getPROVINCE_ID() {
        return PROVINCE_ID;
    }

    public void setPROVINCE_ID(int PROVINCE_ID) {
        this.PROVINCE_ID = PROVINCE_ID;
    }

    public String getPROVINCE_CODE() {
        return PROVINCE_CODE;
    }

    public void setPROVINCE_CODE(String PROVINCE_CODE) {
        this.PROVINCE_CODE = PROVINCE_CODE;
    }

    public String getPROVINCE_NAME() {
        return PROVINCE_NAME;
    }

    public void setPROVINCE_NAME(String PROVINCE_NAME) {
        this.PROVINCE_NAME = PROVINCE_NAME;
    }

    public String getPROVINCE_NAME_EN() {
        return PROVINCE_NAME_EN;
    }

    public void setPROVINCE_NAME_EN(String PROVINCE_NAME_EN) {
        this.PROVINCE_NAME_EN = PROVINCE_NAME_EN;
    }
}
