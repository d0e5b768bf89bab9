// Stand-in for Google Play services' vision CameraSource: it feeds a Detector, which cannot run without Play services.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private CameraSource() {
    }

    /** A detector that is not operational cannot be fed, as on a device without Play services. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        throw new IOException("Play services are not available");
    }

    public void stop() {
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }
}
