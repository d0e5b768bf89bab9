/*
 * Holds one district row: its district, geo and province IDs plus a district code and name. The
 * constructor sets all five together, and setters can change them.
 */
package com.branofen.production.DataInfo;

public class DistrictDataInfo {
    /**
     * Primitive ints, so these three can never be null, unlike the two Strings, which the
     * constructor stores as given.
     */
    int DISTRICT_ID, GEO_ID, PROVINCE_ID;
    String DISTRICT_CODE, DISTRICT_NAME;

    /**
     * Parameters share the field names, so each assignment needs this. to reach the field. Without
     * it, the parameter would be assigned to itself and the field left unset.
     */
    public DistrictDataInfo(int DISTRICT_ID, int GEO_ID, int PROVINCE_ID, String DISTRICT_CODE, String DISTRICT_NAME) {
        this.DISTRICT_ID = DISTRICT_ID;
        this.GEO_ID = GEO_ID;
        this.PROVINCE_ID = PROVINCE_ID;
        this.DISTRICT_CODE = DISTRICT_CODE;
        this.DISTRICT_NAME = DISTRICT_NAME;
    }

    public int getDISTRICT_ID() {
        return DISTRICT_ID;
    }

    public void setDISTRICT_ID(int DISTRICT_ID) {
        this.DISTRICT_ID = DISTRICT_ID;
    }

    public int getGEO_ID() {
        return GEO_ID;
    }

    public void setGEO_ID(int GEO_ID) {
        this.GEO_ID = GEO_ID;
    }

    public int getPROVINCE_ID() {
        return PROVINCE_ID;
    }

    public void setPROVINCE_ID(int PROVINCE_ID) {
        this.PROVINCE_ID = PROVINCE_ID;
    }

    public String getDISTRICT_CODE() {
        return DISTRICT_CODE;
    }

    public void setDISTRICT_CODE(String DISTRICT_CODE) {
        this.DISTRICT_CODE = DISTRICT_CODE;
    }

    public String getDISTRICT_NAME() {
        return DISTRICT_NAME;
    }

    public void setDISTRICT_NAME(String DISTRICT_NAME) {
        this.DISTRICT_NAME = DISTRICT_NAME;
    }
}
