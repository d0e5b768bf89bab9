package com.ccpp.pgw.sdk.android.core;

/** Test code only: sets the PGW SDK stand-in's package-private paid switch. */
public class PaidSwitch {
    public static void set(boolean paid) {
        PGWSDK.paid = paid;
    }
}
