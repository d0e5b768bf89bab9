/*
 * Holds seven int values with plain getters and setters. It also nests three single-method
 * callback interfaces, each handing back an Integer code, two of them together with a
 * BleDeviceInfo or a DeviceInfo.
 */
package com.branofen.production.DataInfo;

public class ApiCallSuccess {

    /**
     * These package-private ints start at 0, and other classes in this package can write them
     * directly without the setters.
     */
    int placeInfoBrief, placeInfoDetail, privateDevice, ticket, accessability, creditCard, notiMsg;

    public int getPlaceInfoBrief() {
        return placeInfoBrief;
    }

    public void setPlaceInfoBrief(int placeInfoBrief) {
        this.placeInfoBrief = placeInfoBrief;
    }

    public int getPlaceInfoDetail() {
        return placeInfoDetail;
    }

    public void setPlaceInfoDetail(int placeInfoDetail) {
        this.placeInfoDetail = placeInfoDetail;
    }

    public int getPrivateDevice() {
        return privateDevice;
    }

    public void setPrivateDevice(int privateDevice) {
        this.privateDevice = privateDevice;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public int getAccessability() {
        return accessability;
    }

    public void setAccessability(int accessability) {
        this.accessability = accessability;
    }

    public int getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(int creditCard) {
        this.creditCard = creditCard;
    }

    public int getNotiMsg() {
        return notiMsg;
    }

    public void setNotiMsg(int notiMsg) {
        this.notiMsg = notiMsg;
    }

    /**
     * Answers of the stored-log uploads, each with the HTTP code of the upload.
     */
    public interface SendLog_openGateSmartpassList {
        /**
         * The code is a boxed Integer, so an implementation that unboxes it must allow for null.
         */
        void OnCallbackSendLog_openGateSmartpassList(Integer code);
    }

    /**
     * Unlike the callback above, each call carries the BleDeviceInfo entry that the code applies
     * to.
     */
    public interface SendLog_CommandBlockerList {
        void OnCallbackLog_CommandBlockerList(BleDeviceInfo bleDeviceInfo, Integer code);
    }

    /**
     * Pairs the code with a DeviceInfo record rather than a BleDeviceInfo.
     */
    public interface SendLog_OnoffHomegateList {
        void OnCallbackLog_OnoffHomegateList(DeviceInfo deviceInfo, Integer code);
    }
}
