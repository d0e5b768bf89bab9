// Stand-in for Google Play services' vision BarcodeDetector: never operational here, so the app scans with ZXing instead.
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
    private BarcodeDetector() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
