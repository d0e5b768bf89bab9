/*
 * Bundles a QR code string, a parking lot name and a member id, all set by the single constructor.
 * The field names QRcode and MenberID are kept exactly as spelled, and the accessors and any
 * field-name serializer follow them.
 */
package com.branofen.production.DataInfo;

public class PostMemberByQRInfo {
    String QRcode;
    String ParkLotName;
    Integer MenberID;

    public PostMemberByQRInfo(String QRcode, String parkLotName, Integer menberID) {
        this.QRcode = QRcode;
        ParkLotName = parkLotName;
        MenberID = menberID;
    }

    public String getQRcode() {
        return QRcode;
    }

    public void setQRcode(String QRcode) {
        this.QRcode = QRcode;
    }

    public String getParkLotName() {
        return ParkLotName;
    }

    public void setParkLotName(String parkLotName) {
        ParkLotName = parkLotName;
    }

    public Integer getMenberID() {
        return MenberID;
    }

    public void setMenberID(Integer menberID) {
        MenberID = menberID;
    }
}
