// Stand-in for Google Play services' vision Detector: the detector's work is done by Play services, which no machine here has.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Without Play services no detector can run here, as on a device that lacks them. */
    public boolean isOperational() {
        return false;
    }
}
