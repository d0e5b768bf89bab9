/*
 * Turns raw BLE advertisement bytes into a BleDeviceInfo. DataDecription picks the frame layout:
 * with isEncryption false it unmasks fields with one XOR byte; otherwise it reads a 16-bit seed
 * from bytes 20..21, has Genkey expand it into 20 key bytes, and has encriptAndDecript XOR bytes
 * 2..20. Every layout accepts a frame only when bytes 4..5 then read 0x25 0x37, and returns null
 * otherwise. The DataAdvertisement value, then the device type in byte 3 tested through Device,
 * decides how bytes 6..19 map onto the constructor arguments.
 */
package com.branofen.production.Utils;

import com.branofen.production.DataInfo.BleAdvertisementDataInfo;
import com.branofen.production.DataInfo.BleDeviceInfo;

////////////////////////////////////////////////////////////////
//  Encrypt and decrypt
////////////////////////////////////////////////////////////////
public class SecurityController {
   ///////////////////////////////////////////////////////////////////////////////////////
   //  XOR bytes SP..EP-1 of the message in place with the key derived from k
   public static byte[] encriptAndDecript(byte[] message, short k, int SP, int EP){
      // Genkey builds a new 20-byte key on each call, and the key lines up with the message from
      // SP: message byte SP uses key byte 0.
      byte[] key = Genkey(k);
      byte[] encryptionBytes;
      // msg and encryptionBytes both refer to the caller's array, so the return value is that same
      // object; a caller needing the received bytes must copy them first.
      byte[] msg = message;
      encryptionBytes = msg;
      for (int i = SP; i < EP; i++) {
         // Positions at or past the message length are skipped instead of failing. The key offset
         // i - SP has to stay below 20; the callers here pass SP 2 and EP 21, so offsets run
         // 0..18.
         if(i < msg.length) {
            // XOR is its own inverse, so applying the same key over the same range twice restores
            // the input, which lets one routine serve both directions; the int result is cut back
            // to a byte on store.
            int temp = msg[i] ^ key[i - SP];
            encryptionBytes[i] = (byte) temp;
         }
      }
      return encryptionBytes;
   }

   ///////////////////////////////////////////////////////////////////////////////////////
   //  pass 2 byte data and return the 20 byte key
   private static byte[]  Genkey(short k) {
      byte[] key = new byte[20];
        // KEY_TABLE_PLACEHOLDER: 16 rows of 20 key values
        int[]  keyTable =new int[16 * 20];

      for(int i = 0; i < 20; i++)
         key[i] = 0;
      // every set bit of k selects one 20 byte row of the table to XOR into the key
      for(int j = 0; j < 16; j++) {
         // k is widened to int with sign extension, but only bits 0..15 are tested, so a negative
         // short selects rows by its raw 16 bits. Example: k = 0x0005 mixes rows 0 and 2, and
         // (short) 0x8001 mixes rows 0 and 15.
         if(((k >> j) & 0x1) == 1) {
            for (int l = 0; l < 20; l++) {
               // Row j starts at j * 20, and each table entry keeps only its low 8 bits through
               // the byte cast. XOR is order-independent, so the result depends only on which rows
               // are selected.
               key[l] = (byte) (key[l] ^ (keyTable[(j * 20) + l]));
            }
         }
      }



      return key;
   }

    /**
     * Returns null when the marker check fails, otherwise a BleDeviceInfo stamped with the current
     * time in whole seconds. isEncryption is unboxed first, so null there throws
     * NullPointerException; DataAdvertisement is unboxed only on the encrypted side. The plain
     * path needs at least 22 bytes, and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static BleDeviceInfo DataDecription( BleAdvertisementDataInfo adv ,Boolean isEncryption , Integer DataAdvertisement ){  //  data is advertisement
        if (!isEncryption) {
            byte[] data = adv.getAdvetiseData();
            // The one-byte mask is the XOR of bytes 17 through 21. Example: bytes 17..21 = 01 02
            // 04 08 10 give mask 0x1F, so a valid frame carries 0x3A at byte 4 and 0x28 at byte 5,
            // which unmask to 0x25 and 0x37.
            byte checksum = (byte) (data[17] ^ data[18] ^ data[19]);
            byte key = (byte) (checksum ^ data[20] ^ data[21]);
            byte h1 = (byte) (data[4] ^ key);
            byte h2 = (byte) (data[5] ^ key);

            if (h1 == 0x25 && h2 == 0x37) {
                // Unmasked, bytes 6..9 give the id, bytes 10 and 11 the two channel values and
                // bytes 12..15 the code. The device type in byte 3 is used raw, and the mask byte
                // itself becomes the second constructor argument.
                byte v1 = (byte) (data[6] ^ key);
                byte v2 = (byte) (data[7] ^ key);
                byte v3 = (byte) (data[8] ^ key);
                byte v4 = (byte) (data[9] ^ key);
                byte deviceMode = data[2], devtype = data[3], keyptr = key;
                byte[] n4 = new byte[]{v1, v2, v3, v4};
                int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                byte ch1 = (byte) (data[10] ^ key);
                byte ch2 = (byte) (data[11] ^ key);
                byte v5 = (byte) (data[12] ^ key);
                byte v6 = (byte) (data[13] ^ key);
                byte v7 = (byte) (data[14] ^ key);
                byte v8 = (byte) (data[15] ^ key);
                byte key2 = data[12];
                n4 = new byte[]{v5, v6, v7, v8};
                int code = Utils.subByteArrayToInt(n4, 0, 4);
                // Plain frames pass a zero 16-bit value and the encrypted flag false; the trailing
                // optional fields are zero, empty or null.
                short keyshort = 0;
                boolean encrypt = false;
                byte brightness = 0, buzzer = 0, tampCode = 0;
                int code2 = 0;
                BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyptr, devtype, decodedId , System.currentTimeMillis() / 1000, ch1, ch2, code, "", "", keyshort, encrypt, DataAdvertisement, brightness, code2, buzzer, tampCode, 0, "", (byte) 0, (byte) 0, null, false, false, 0);
                return dv;
            }
            return null;
        }else if(DataAdvertisement == 52652 ) {
            byte[] data = adv.getAdvetiseData();
            // The seed must be read before decryption, because encriptAndDecript rewrites byte 20
            // of this same array; byte 21 lies outside the range and stays as received.
            short key = (short) Utils.subByteArrayToInt(data, 20, 2);
            byte rfid_tag = 0;
            // EP of 20 + 1 gives bytes 2..20, nineteen bytes that use key bytes 0..18, and bytes 0
            // and 1 are never altered. The returned array is data itself.
            byte[] encriptBytes = encriptAndDecript(data, key, 2, 20 + 1);
            if (encriptBytes[4] == 0x25 && encriptBytes[5] == 0x37) {
                byte deviceMode = encriptBytes[2], devtype = encriptBytes[3], keyShort = 0;
                // This layout keeps whole bytes: the id at 6..9, the channels at 10 and 11 and the
                // code at 12..15. The name comes from getName rather than getBranofenName.
                byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                byte ch1 = encriptBytes[10];
                byte ch2 = encriptBytes[11];
                n4 = new byte[]{encriptBytes[12], encriptBytes[13], encriptBytes[14], encriptBytes[15]};
                int code = Utils.subByteArrayToInt(n4, 0, 4);
                byte key2 = encriptBytes[12];
                String devicename = adv.getName();
                // The seed is passed as the 16-bit value with the encrypted flag true, and
                // rfid_tag, which stays 0, fills the unused byte slots.
                BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId , System.currentTimeMillis() / 1000, ch1, ch2, code, "", "", key, true, DataAdvertisement, rfid_tag, 0, rfid_tag, rfid_tag, 0, devicename, rfid_tag, rfid_tag,null,false,false,0);
                return dv;

            } else {
                return null;
            }
        }else if(DataAdvertisement == 52653) {
            byte[] data = adv.getAdvetiseData();
            short key = (short) Utils.subByteArrayToInt(data, 20, 2);
            byte[] encriptBytes = encriptAndDecript(data, key, 2, 20 + 1);
            byte rfid_tag = 0;
            if (encriptBytes[4] == 0x25 && encriptBytes[5] == 0x37) {
                byte deviceMode = encriptBytes[2], devtype = encriptBytes[3], keyShort = 0;
                byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                // Byte 10 packs three fields. Example: 0xA5 gives 5 from the low three bits and 0
                // from bit 3. The high nibble, passed inline below, is (0xA5 >> 4) & 0x0f = 10,
                // where the mask removes the sign extension that would otherwise give -6.
                byte ch1 = (byte) (encriptBytes[10] & 0x07);
                byte ch2 = (byte) ((encriptBytes[10] >> 3) & 0x01);
                // Because both channels share byte 10, the code moves up to bytes 11..14, which
                // leaves byte 15 as key2 and bytes 16..19 for a second code.
                n4 = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                int code = Utils.subByteArrayToInt(n4, 0, 4);
                byte key2 = encriptBytes[15];
                n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                String devicename = adv.getBranofenName();
                // key2 and the byte 10 high nibble fill the two byte slots after the zero,
                // followed by code2 and the name.
                BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, ch1, ch2, code, "", "", key, true, DataAdvertisement, rfid_tag, 0, key2, (byte) ((encriptBytes[10] >> 4) & 0x0f), code2, devicename, rfid_tag, rfid_tag,null,false,false,0);
                return dv;
            } else {
                return null;
            }
        }else if(DataAdvertisement == 52654  ){

            byte[] data = adv.getAdvetiseData();
            short key = (short) Utils.subByteArrayToInt(data, 20, 2);
            byte[] encriptBytes = encriptAndDecript(data, key, 2, 20 + 1);
            if (encriptBytes[4] == 0x25 && encriptBytes[5] == 0x37) {
                byte deviceMode = encriptBytes[2], devtype = encriptBytes[3], keyShort = 0;
                // For Smartpass types, 6 and 12..17, byte 10 instead holds a high nibble and a
                // flag in bit 2, and the channel and code slots are passed as zero.
                if(Device.Find_Smartpass_AllDevice(devtype) || Device.Find_Smartpass_EticketDevice(devtype)){
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    byte ch1 = (byte) ((encriptBytes[10] >> 4) & 0x0f);
                    byte key_gb = encriptBytes[10];
                    // Masking with 0x04 before the shift leaves 0 or 4, so the shift by 2 gives
                    // exactly 0 or 1 even when byte 10 is negative.
                    byte key_gb_byte_true = (byte) (key_gb & 0x04);
                    byte key_gb_byte = (byte) (key_gb_byte_true >> 2);
                    boolean Check_Key_gb_byte_true = false;
                    if (key_gb_byte == 1){
                        Check_Key_gb_byte_true = true;
                    }
                    n4 = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    byte key2 = encriptBytes[15];
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename = adv.getBranofenName();
                    // The flag goes in the second-to-last argument, and every layout other than
                    // this flag layout passes false there.
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, (byte) 0, (byte) 0, 0, "", "", key, true, DataAdvertisement, (byte) 0, 0, key2, ch1, code2, devicename, (byte) 0, (byte) 0,null,false,Check_Key_gb_byte_true,0);
                    return dv;
                } else{
                    // Other device types map byte 10 and bytes 11..19 to the same constructor
                    // positions as the 52653 layout, with the low three bits in the first channel
                    // slot.
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    byte ch1 = (byte) ((encriptBytes[10] >> 4) & 0x0f);
                    byte ch2 = (byte) ((encriptBytes[10] >> 3) & 0x01);
                    byte key_terminal_id_int = (byte) (encriptBytes[10] & 0x07);
                    n4 = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    int code = Utils.subByteArrayToInt(n4, 0, 4);
                    byte key2 = (byte) (encriptBytes[15]);
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename = adv.getBranofenName();
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, key_terminal_id_int, ch2, code, "", "", key, true, DataAdvertisement, (byte) 0, 0, key2, ch1, code2, devicename, (byte) 0, (byte) 0,null,false,false,0);
                    return dv;
                }
            } else {
                return null;
            }
        }else if(DataAdvertisement == 52656){
            byte[] data = adv.getAdvetiseData();
            short key = (short) Utils.subByteArrayToInt(data, 20, 2);
            byte[] encriptBytes = encriptAndDecript(data, key, 2, 20 + 1);
            if (encriptBytes[4] == 0x25 && encriptBytes[5] == 0x37) {
                byte deviceMode = encriptBytes[2], devtype = encriptBytes[3], keyShort = 0;

                // Smartpass and Home (type 20) share the flag layout. Here bit 2 is taken by
                // shift-then-mask, which yields the same 0 or 1 as the mask-then-shift form above.
                if (Device.Find_Smartpass_AllDevice(devtype) || Device.Find_Home_AllDevice(devtype)) {
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    byte ch1 = (byte) ((encriptBytes[10] >> 4) & 0x0f);
                    byte key_gb = encriptBytes[10];
                    byte key_gb_byte = (byte) ((key_gb >> 2) & 0x01);
                    boolean Check_Key_gb_byte_true = key_gb_byte == 1;
                    n4 = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    byte key2 = encriptBytes[15];
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename = adv.getBranofenName();
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, (byte) 0, (byte) 0, 0, "", "", key, true, DataAdvertisement, (byte) 0, 0, key2, ch1, code2, devicename, (byte) 0, (byte) 0, null, false, Check_Key_gb_byte_true, 0);
                    return dv;

                } else if (devtype >= 22 && devtype <= 27) {
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    n4 = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    byte key2 = encriptBytes[15];
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename = adv.getBranofenName();
                    // for these device types byte 15 is passed as the last value
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, (byte) 0, (byte) 0, 0, "", "", key, true, DataAdvertisement, (byte) 0, 0, (byte) 0, (byte) 0, code2, devicename, (byte) 0, (byte) 0, null, false, false, key2);
                    return dv;

                }  else{
                    // All remaining types use the packed byte 10 fields, but the code slot is
                    // passed as zero and bytes 11..14 serve only as the name fallback.
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    byte ch1 = (byte) ((encriptBytes[10] >> 4) & 0x0f);
                    byte ch2 = (byte) ((encriptBytes[10] >> 3) & 0x01);
                    byte ch3 = (byte) (encriptBytes[10] & 0x07);
                    byte[] byteArr = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    byte key2 = encriptBytes[15];
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename;
                    // short advertisements carry the name in bytes 11..14
                    if (data.length > 20) {
                        devicename = adv.getBranofenName();
                    } else {
                        devicename = ConvertCharset.TIS620ToUnicode(byteArr);
                    }
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, ch3, ch2, 0, "", "", key, true, DataAdvertisement, (byte) 0, 0, key2, ch1, code2, devicename, (byte) 0, (byte) 0, null, false, false, 0);
                    return dv;

                }

            } else {
                return null;
            }
        }else{
          // Any DataAdvertisement value not matched above lands here, and it merges the two
          // earlier rule sets. Smartpass, e-ticket and Home types take the flag layout, and every
          // other type, 22..27 included, takes the packed layout with the name fallback.
          byte[] data = adv.getAdvetiseData();

          short key = (short) Utils.subByteArrayToInt(data, 20, 2);
            byte[] encriptBytes = encriptAndDecript(data, key, 2, 20 + 1);
            if (encriptBytes[4] == 0x25 && encriptBytes[5] == 0x37) {
                byte deviceMode = encriptBytes[2], devtype = encriptBytes[3], keyShort = 0;

                if (Device.Find_Smartpass_AllDevice(devtype) || Device.Find_Smartpass_EticketDevice(devtype) || Device.Find_Home_AllDevice(devtype)) {
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    byte ch1 = (byte) ((encriptBytes[10] >> 4) & 0x0f);
                    byte key_gb = encriptBytes[10];
                    byte key_gb_byte = (byte) ((key_gb >> 2) & 0x01);
                    boolean Check_Key_gb_byte_true = key_gb_byte == 1;
                    n4 = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    byte key2 = encriptBytes[15];
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename = adv.getBranofenName();
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, (byte) 0, (byte) 0, 0, "", "", key, true, DataAdvertisement, (byte) 0, 0, key2, ch1, code2, devicename, (byte) 0, (byte) 0, null, false, Check_Key_gb_byte_true, 0);
                    return dv;

                }  else{
                    byte[] n4 = new byte[]{encriptBytes[6], encriptBytes[7], encriptBytes[8], encriptBytes[9]};
                    int decodedId = Utils.subByteArrayToInt(n4, 0, 4);
                    byte ch1 = (byte) ((encriptBytes[10] >> 4) & 0x0f);
                    byte ch2 = (byte) ((encriptBytes[10] >> 3) & 0x01);
                    byte ch3 = (byte) (encriptBytes[10] & 0x07);
                    byte[] byteArr = new byte[]{encriptBytes[11], encriptBytes[12], encriptBytes[13], encriptBytes[14]};
                    byte key2 = encriptBytes[15];
                    n4 = new byte[]{encriptBytes[16], encriptBytes[17], encriptBytes[18], encriptBytes[19]};
                    int code2 = Utils.subByteArrayToInt(n4, 0, 4);
                    String devicename;
                    // short advertisements carry the name in bytes 11..14
                    if (data.length > 20) {
                        devicename = adv.getBranofenName();
                    } else {
                        devicename = ConvertCharset.TIS620ToUnicode(byteArr);
                    }
                    // The low three bits of byte 10 fill the first channel slot and the high
                    // nibble follows key2, as in the 52656 packed layout.
                    BleDeviceInfo dv = new BleDeviceInfo(adv.getBleDevice(), keyShort, devtype, decodedId, System.currentTimeMillis() / 1000, ch3, ch2, 0, "", "", key, true, DataAdvertisement, (byte) 0, 0, key2, ch1, code2, devicename, (byte) 0, (byte) 0, null, false, false, 0);
                    return dv;

                }

            } else {
                return null;
            }

        }

    }

}
