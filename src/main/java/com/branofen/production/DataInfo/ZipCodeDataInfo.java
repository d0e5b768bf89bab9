/*
 * Holds one zip code record: an integer ZIPCODE_ID plus sub-district code, province, district and
 * sub-district ids and the zip code itself, all as strings. The constructor sets every field and
 * each getter/setter pair reads or replaces one value unchanged.
 */
package com.branofen.production.DataInfo;

public class ZipCodeDataInfo {
    //region DATA
//ZIPCODE_ID	int	ไอดีรหัสไปรษณีย์
//SUB_DISTRICT_CODE	String	รหัสตำบล ดู sub_district_id
//PROVINCE_ID	String	รหัสจังหวัด
//DISTRICT_ID	String	รหัสอำเภอ
//SUB_DISTRICT_ID	String	รหัสตำบล
//ZIPCODE	    String	รหัส ปณ. ของที่ทำการไปรษณีย์ประจำตำบล
    //endregion

    //region DATA MEMBER
    int ZIPCODE_ID;
    String SUB_DISTRICT_CODE;
    /**
     * PROVINCE_ID, DISTRICT_ID and SUB_DISTRICT_ID are Strings here but ints in
     * SubDistrictDataInfo, so matching records across the two types needs a conversion such as
     * Integer.parseInt or String.valueOf, and parseInt throws on a null or non-numeric value.
     */
    String PROVINCE_ID;
    String DISTRICT_ID;
    String SUB_DISTRICT_ID;
    String ZIPCODE;

    //endregion
    //region CONSTRUCTOR

    public ZipCodeDataInfo(int ZIPCODE_ID, String SUB_DISTRICT_CODE, String PROVINCE_ID, String DISTRICT_ID, String SUB_DISTRICT_ID, String ZIPCODE) {
        // Every parameter has exactly its field's name, so the this. prefix on each of these lines
        // is what sends the value to the field rather than back to the parameter.
        this.ZIPCODE_ID = ZIPCODE_ID;
        this.SUB_DISTRICT_CODE = SUB_DISTRICT_CODE;
        this.PROVINCE_ID = PROVINCE_ID;
        this.DISTRICT_ID = DISTRICT_ID;
        this.SUB_DISTRICT_ID = SUB_DISTRICT_ID;
        this.ZIPCODE = ZIPCODE;
    }
    //endregion

    //region GETTER AND SETTER
    public int getZIPCODE_ID() {
        return ZIPCODE_ID;
    }

    public void setZIPCODE_ID(int ZIPCODE_ID) {
        this.ZIPCODE_ID = ZIPCODE_ID;
    }

    public String getSUB_DISTRICT_CODE() {
        return SUB_DISTRICT_CODE;
    }

    public void setSUB_DISTRICT_CODE(String SUB_DISTRICT_CODE) {
        this.SUB_DISTRICT_CODE = SUB_DISTRICT_CODE;
    }

    public String getPROVINCE_ID() {
        return PROVINCE_ID;
    }

    public void setPROVINCE_ID(String PROVINCE_ID) {
        this.PROVINCE_ID = PROVINCE_ID;
    }

    public String getDISTRICT_ID() {
        return DISTRICT_ID;
    }

    public void setDISTRICT_ID(String DISTRICT_ID) {
        this.DISTRICT_ID = DISTRICT_ID;
    }

    public String getSUB_DISTRICT_ID() {
        return SUB_DISTRICT_ID;
    }

    public void setSUB_DISTRICT_ID(String SUB_DISTRICT_ID) {
        this.SUB_DISTRICT_ID = SUB_DISTRICT_ID;
    }

    public String getZIPCODE() {
        return ZIPCODE;
    }

    public void setZIPCODE(String ZIPCODE) {
        this.ZIPCODE = ZIPCODE;
    }
    //endregion
}
