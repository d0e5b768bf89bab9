package com.branofen.production.DataInfo;

/**
 * A reserved device of a building the member visits, kept by Cookie with the time it was stored
 * (yyyy-MM-dd HH:mm:ss).
 */
public class VisitPlaceInfo {
    Integer buildingId;
    Integer deviceId;
    Integer deviceType;
    String dateTime;

    public VisitPlaceInfo(Integer buildingId, Integer deviceId, Integer deviceType, String dateTime) {
        this.buildingId = buildingId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.dateTime = dateTime;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }
}
