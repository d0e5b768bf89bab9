/*
 * Holds shared constants for the app: zone and blocker-state numbers, device-type codes, card
 * brand names, payment settings, distance steps, an API token, default coordinates, response
 * codes, BLE header values, command bytes and device error codes. There are no methods. Many
 * values are declared twice, once at top level and once in a nested class, so editing one copy
 * leaves the other unchanged.
 */
package com.branofen.production.AppConfig;

public class BranofenKey {
    /**
     * A static final boolean is a compile-time constant, so the compiler can drop code inside
     * branches on it.
     */
    public static final boolean productionMode = true;

    /**
     * These hold the same numbers as the ZoneType class and the blocker_None to blocker_Member
     * constants below. Keep all three sets in step by hand.
     */
    public static final int ZoneType_None = 0;
    public static final int ZoneType_Public = 1;
    public static final int ZoneType_Private = 2;
    public static final int ZoneType_Member = 3;

    /**
     * blocker_blocked shares the value 0 with blocker_None. An int alone does not say which set it
     * came from.
     */
    public static final int blocker_blocked = 0;
    public static final int blocker_opening = 1;
    public static final int blocker_open = 2;
    public static final int blocker_blocking = 3;
    public static final int blocker_Offed = 4;

    public static final int blocker_None = 0;
    public static final int blocker_Public = 1;
    public static final int blocker_Private = 2;
    public static final int blocker_Member = 3;


    /**
     * Device codes are not contiguous: 4, 5 and 19 are unused, and 18 is declared out of order.
     * DeviceType also has checkpoint codes 22 to 27, which are not mirrored here.
     */
    public static final int wireless_nb = 1;
    public static final int wireless_rf = 2;
    public static final int wireless_lora = 3;

    public static final int smart_pass = 6;
    public static final int ble_tag = 7;
    public static final int blocker_offine = 8;
    public static final int blocker_nb = 9;
    public static final int blocker_rf = 10;
    public static final int blocker_lora = 11;
    public static final int blocker_with_gateway_ble = 18;
    public static final int smart_pass_Offline_GateIn = 12;
    public static final int smart_pass_Offline_GateOut = 13;
    public static final int smart_pass_Offline_GateInOut = 14;
    public static final int smart_pass_Online_GateIn = 15;
    public static final int smart_pass_Online_GateOut = 16;
    public static final int smart_pass_Online_GateInOut = 17;
    public static final int homegate = 20;

    public static final String visa = "VISA";
    public static final String jcb = "JCB";
    public static final String master = "MASTER";

    public static final String payment_secret_key = "YOUR_PAYMENT_SECRET_KEY";
    public static final String merchant_id = "YOUR_MERCHANT_ID";
    public static final String crrent_THB = "764";
    public static final String payment_sdk_signature = "YOUR_PAYMENT_SDK_SIGNATURE";
    public static final String payment_sdk_version = "9.1";

    /**
     * These are non-final boxed Integers, so any code can reassign them. Compare them with equals,
     * not ==. For example, km_1000 == Integer.valueOf(1000) may be false, because boxing caches
     * only values from -128 to 127.
     */
    public static Integer km_10 = 10;
    public static Integer km_100 = 100;
    public static Integer km_1000 = 1000;
    public static Integer km_2000 = 2000;
    public static Integer km_3000 = 3000;
    public static Integer km_4000 = 4000;
    public static Integer km_5000 = 5000;
    public static Integer km_10000 = 10000;
    public static Integer km_100000 = 100000;
    public static Integer km_1000000 = 1000000;

    public static final String Token = "YOUR_API_TOKEN";

    /**
     * These are boxed Doubles, so compare them with equals or unbox them before numeric
     * comparison.
     */
    public static final Double DefaultLatitude =13.869123;
    public static final Double DefaultLontitude = 100.56779;

    /**
     * The positive values match HTTP status codes. The negative ones fall outside the HTTP range,
     * so they cannot clash with a server status. The fields are not final and can be reassigned.
     */
    public static class responseCode {
        public static int success = 200;
        public static int BadRequest = 400;
        public static int UnAutolized = 401;
        public static int NotFond = 404;
        public static int InternalServerError = 500;
        public static int apiTimeout = -102;
        public static int praseDataError = -101;
        public static int inAppError = -100;
    }


    /**
     * This is an inner class, but its static final int fields are compile-time constants. Code can
     * read them as BranofenKey.ZoneType.None without any instance.
     */
    public class ZoneType {
        public static final int None = 0;
        public static final int Public = 1;
        public static final int Private = 2;
        public static final int Member = 3;
    }

    /**
     * These are instance fields of an inner class, so reading them needs a Blocker_ZoneType
     * object, which in turn needs an enclosing BranofenKey object. ZoneType below holds the same
     * values as static constants.
     */
    public class Blocker_ZoneType {
        public final int None = 0;
        public final int Public = 1;
        public final int Private = 2;
        public final int Member = 3;
    }

    /**
     * As with Blocker_ZoneType, these are instance fields. Reading Blocker_Status.open needs an
     * object of this inner class.
     */
    public class Blocker_Status {
        public final int blocked = 0;
        public final int opening = 1;
        public final int open = 2;
        public final int blocking = 3;
        public final int Offed = 4;
    }

    /**
     * When adding a code, pick a number not already used here or at top level. For example, 18
     * sits between 11 and 12.
     */
    public class DeviceType {
        public static final int wireless_nb = 1;
        public static final int wireless_rf = 2;
        public static final int wireless_lora = 3;

        public static final int smart_pass = 6;
        public static final int ble_tag = 7;
        public static final int blocker_offine = 8;
        public static final int blocker_nb = 9;
        public static final int blocker_rf = 10;
        public static final int blocker_lora = 11;
        public static final int blocker_with_gateway_ble = 18;
        public static final int smart_pass_Offline_GateIn = 12;
        public static final int smart_pass_Offline_GateOut = 13;
        public static final int smart_pass_Offline_GateInOut = 14;
        public static final int smart_pass_Online_GateIn = 15;
        public static final int smart_pass_Online_GateOut = 16;
        public static final int smart_pass_Online_GateInOut = 17;
        public static final int homegate = 20;
        public static final int checkpoint_Offline_GateIn = 22;
        public static final int checkpoint_Offline_GateOut = 23;
        public static final int checkpoint_Offline_GateInOut = 24;
        public static final int checkpoint_Online_GateIn = 25;
        public static final int checkpoint_Online_GateOut = 26;
        public static final int checkpoint_Online_GateInOut = 27;

    }

    /**
     * The values run consecutively, one apart. For example, V3 = V1 + 2 = 0xCDAB + 2 = 0xCDAD.
     */
    public class BleHeader {
        public static final int V1 = 0xCDAB;
        public static final int V2 = 0xCDAC;
        public static final int V3 = 0xCDAD;
        public static final int V4 = 0xCDAE;
        public static final int V5 = 0xCDAF;
        public static final int V6 = 0xCDB0;
        public static final int V7 = 0xCDB1;
    }

    /**
     * Log codes sit in two bands: 0xA0 to 0xA3 for the blocker's own actions and 0xB0 for a
     * gateway-triggered open.
     */
    public class Blocker_Log_Command {
        public static final int open = 0xA0;
        public static final int close = 0xA1;
        public static final int offed = 0xA2;
        public static final int on = 0xA3;
        public static final int open_by_gateway = 0xB0;
    }

    /**
     * openGate open and homeGate toggleOpenClose both use 0xC0. The device type must be known to
     * read such a log entry.
     */
    public class openGate_Log_Command {
        public static final int open = 0xC0;
    }
    public class homeGate_Log_Command {
        public static final int toggleOpenClose = 0xC0;
    }

    public class Blocker_Command {

        /**
         * These are bytes ready to write into a command buffer. Blocker open, SmartPass open and
         * HomeGate toggleOpenClose all send 0x31.
         */
        public static final byte block = 0x30;
        public static final byte open = 0x31;
        public static final byte off = 0x32;
    }

    public class SmartPass_Command {

        public static final byte open = 0x31;
    }

    public class HomeGate_Command {

        public static final byte toggleOpenClose = 0x31;
    }

    /**
     * Unknown is the int 255. A status byte read as a signed Java byte gives -1, so mask it with &
     * 0xff before comparing against these codes.
     */
    public class Device_ErrCode {

        public static final int Nothing = 0;
        public static final int Forced_Open = 1;
        public static final int Open_Fail = 2;
        public static final int Close_Fail = 3;
        public static final int Ultrasonic_Fail = 4;
        public static final int Initial_Magnetic_sensor_Fail = 5;
        public static final int Communication_NB_or_RF_Fail = 6;
        public static final int BLE_Fail = 7;
        public static final int Hall_effect_Fail = 8;
        public static final int Battery_3V_low = 9;
        public static final int Battery_14V_low = 10;
        public static final int Battery_3V_14V_low = 11;
        public static final int Unknown = 0xff;
    }


}
