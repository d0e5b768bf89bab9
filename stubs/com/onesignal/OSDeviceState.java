// Stand-in for OneSignal (com.onesignal.OSDeviceState): the device's registration with the push service.
package com.onesignal;

public class OSDeviceState {
    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    /** The player id. */
    public String getUserId() {
        return userId;
    }
}
