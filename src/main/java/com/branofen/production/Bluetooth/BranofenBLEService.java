/*
 * Holds the fixed UUIDs for this app's BLE work: advertised service UUIDs, the main GATT service
 * with its characteristics, and an e-stamp service with its characteristic.
 */
package com.branofen.production.Bluetooth;

import java.util.UUID;

public class BranofenBLEService {
    /**
     * Both ADV UUIDs use the Bluetooth base UUID form and differ only in their 16-bit short value.
     */
    public static final UUID BRANOFEN_ADV_SERVICE_UUID_SECURED =
            UUID.fromString("0000181A-0000-1000-8000-00805f9b34fb");
    public static final UUID BRANOFEN_ADV_SERVICE_UUID =
            UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    /**
     * The main service UUID and its characteristic UUIDs differ only in their leading digits, and
     * the e-stamp pair follows the same pattern.
     */
    public static final UUID BRANOFEN_SERVICE_UUID =
            UUID.fromString("00001122-3344-5566-7788-99AABBCCDDFF");
    public static final UUID BRANOFEN_CHAR_UUID =
            UUID.fromString("00011122-3344-5566-7788-99AABBCCDDFF");
    /**
     * Same value as BRANOFEN_CHAR_ACK_CMD, so both names refer to one characteristic.
     */
    public static final UUID BRANOFEN_CHAR_READ_STATUS =
            UUID.fromString("00021122-3344-5566-7788-99AABBCCDDFF");
    public static final UUID BRANOFEN_CHAR_ACK_CMD =
            UUID.fromString("00021122-3344-5566-7788-99AABBCCDDFF");

    //e-stamp
    public static final UUID E_STAMP_SERVICE_UUID =
            UUID.fromString("00003122-3344-5566-7788-99aabbccddff");
    public static final UUID E_STAMP_CHARACTERISTIC_UUID=
            UUID.fromString("00013122-3344-5566-7788-99aabbccddff");

}
