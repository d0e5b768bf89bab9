/*
 * Pairs an int code and a version string with a boolean flag, all set by the constructor and read
 * back through accessors.
 */
package com.branofen.production.DataInfo;

public class MobileOSDataInfo {

    int MobileOS;
    String Version;
    boolean isforce;

    public MobileOSDataInfo(int mobileOS, String version, boolean isforce) {
        MobileOS = mobileOS;
        Version = version;
        this.isforce = isforce;
    }

    public int getMobileOS() {
        return MobileOS;
    }

    public void setMobileOS(int mobileOS) {
        MobileOS = mobileOS;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Named isIsforce because the is-prefix convention is applied to a field that is already
     * called isforce.
     */
    public boolean isIsforce() {
        return isforce;
    }

    public void setIsforce(boolean isforce) {
        this.isforce = isforce;
    }
}
