// Stand-in for Google Play services' vision Barcode: the value of a detected code.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public String displayValue;
}
