/*
 * Maps a numeric device type code to membership in fixed groups, returning true only for the
 * listed codes and false for every other value. SecurityController uses the Smartpass, e-ticket
 * and Home tests to choose how a decrypted advertisement is read.
 */
package com.branofen.production.Utils;

public class Device {
    public static boolean Find_Smartpass_AllDevice(int dt) {
        switch (dt) {
            case 6:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:

                return true;

            default:
                return false;

        }

    }

    public static boolean Find_Blocker_AllDevice(int dt) {
        switch (dt) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 18:
                return true;

            default:
                return false;
        }
    }

    /**
     * Codes 12 through 17 also belong to Find_Smartpass_AllDevice, so any code that passes this
     * test passes that one too.
     */
    public static boolean Find_Smartpass_EticketDevice(int dt) {
        switch (dt) {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:

                return true;

            default:
                return false;

        }

    }

    public static boolean Find_Home_AllDevice(int dt) {
        if (dt == 20) {
            return true;
        } else {
            return false;
        }

    }
}
