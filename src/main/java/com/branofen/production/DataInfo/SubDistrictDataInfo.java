/*
 * Holds one sub-district record as plain mutable values: four integer ids (SUB_DISTRICT_ID,
 * DISTRICT_ID, PROVINCE_ID, GEO_ID) plus a code string and a name string. The constructor sets
 * every field at once, and each getter/setter pair reads or replaces one field with no checks, so
 * zero ids, null strings and duplicate records are all kept exactly as given.
 */
package com.branofen.production.DataInfo;

public class SubDistrictDataInfo {
    //region DATA
    //SUB_DISTRICT_ID	int	รหัสตำบล
    //DISTRICT_ID	int	รหัสอำเภอ
    //PROVINCE_ID	int	รหัสจังหวัด
    //GEO_ID	    int	รหัสภาค
    //SUB_DISTRICT_CODE	String	รหัส ปณ. ของที่ทำการไปรษณีย์ประจำตำบล
    //SUB_DISTRICT_NAME	String	ชื่อตำบล
    //endregion
    //region DATA STRUCTURE
    int SUB_DISTRICT_ID, DISTRICT_ID, PROVINCE_ID, GEO_ID;
    /**
     * The fields have package access, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String SUB_DISTRICT_CODE, SUB_DISTRICT_NAME;
    //endregion
    //region CONSTRUCTOR
    public SubDistrictDataInfo(int sUB_DISTRICT_ID, int dISTRICT_ID, int pROVINCE_ID, int gEO_ID, String sUB_DISTRICT_CODE, String sUB_DISTRICT_NAME) {
        // Each parameter differs from its field only in the case of its first letter, so these
        // bare names resolve to the fields; a parameter renamed to match a field exactly would
        // turn the line into a self-assignment.
        SUB_DISTRICT_ID = sUB_DISTRICT_ID;
        DISTRICT_ID = dISTRICT_ID;
        PROVINCE_ID = pROVINCE_ID;
        GEO_ID = gEO_ID;
        SUB_DISTRICT_CODE = sUB_DISTRICT_CODE;
        SUB_DISTRICT_NAME = sUB_DISTRICT_NAME;
    }
    //endregion

    //region GETTER AND SETTER
    public int getSUB_DISTRICT_ID() {
        return SUB_DISTRICT_ID;
    }

    public void setSUB_DISTRICT_ID(int SUB_DISTRICT_ID) {
        this.SUB_DISTRICT_ID = SUB_DISTRICT_ID;
    }

    public int getDISTRICT_ID() {
        return DISTRICT_ID;
    }

    public void setDISTRICT_ID(int DISTRICT_ID) {
        this.DISTRICT_ID = DISTRICT_ID;
    }

    public int getPROVINCE_ID() {
        return PROVINCE_ID;
    }

    public void setPROVINCE_ID(int PROVINCE_ID) {
        this.PROVINCE_ID = PROVINCE_ID;
    }

    public int getGEO_ID() {
        return GEO_ID;
    }

    public void setGEO_ID(int GEO_ID) {
        this.GEO_ID = GEO_ID;
    }

    public String getSUB_DISTRICT_CODE() {
        return SUB_DISTRICT_CODE;
    }

    public void setSUB_DISTRICT_CODE(String SUB_DISTRICT_CODE) {
        this.SUB_DISTRICT_CODE = SUB_DISTRICT_CODE;
    }

    public String getSUB_DISTRICT_NAME() {
        return SUB_DISTRICT_NAME;
    }

    public void setSUB_DISTRICT_NAME(String SUB_DISTRICT_NAME) {
        this.SUB_DISTRICT_NAME = SUB_DISTRICT_NAME;
    }
    //endregion
}
