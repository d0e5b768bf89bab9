/*
 * Carries four values and has only the default constructor, so every field starts as null and only
 * its setter changes it.
 */
package com.branofen.production.DataInfo;

public class FeeInfo {
    String eDateTime;
    String fee_info;
    String key;
    /**
     * Boxed, so a caller unboxing an unset value into an int gets a NullPointerException.
     */
    Integer lot_status;

    public String getFee_info() {
        return fee_info;
    }

    public void setFee_info(String fee_info) {
        this.fee_info = fee_info;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getLot_status() {
        return lot_status;
    }

    public void setLot_status(Integer lot_status) {
        this.lot_status = lot_status;
    }

    public String geteDateTime() {
        return eDateTime;
    }

    public void seteDateTime(String eDateTime) {
        this.eDateTime = eDateTime;
    }
}
