package com.branofen.production.DataInfo;

/**
 * Pairs a member ID with its QR code string. Any mapping by field name must use the spelling
 * QRcode.
 */
public class VillagerQrModel {
    //region DATA
    //    mb_id = 28,
    //    QRCode = "BRANOFEN_LOT_28",
    //endregion
    //region DATA MEMBER
    String QRcode;
    int MemberID;
    //endregion
    //region CONSTRUCTOR

    public VillagerQrModel(String QRcode, int memberID) {
        this.QRcode = QRcode;
        MemberID = memberID;
    }

    //endregion
    //region GETTER AND SETTER


    public String getQRcode() {
        return QRcode;
    }

    public void setQRcode(String QRcode) {
        this.QRcode = QRcode;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }
    //endregion
}
