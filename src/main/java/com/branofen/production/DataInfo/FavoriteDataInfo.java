/*
 * Holds one place record as a mutable bundle of boxed values, filled through the six-argument
 * constructor and read or replaced through matching getters and setters. No method checks or
 * converts its input.
 */
package com.branofen.production.DataInfo;

public class FavoriteDataInfo {

    Integer PlaceID;
    String PlaceName;
    String ImagePath;
    Double Latitude;
    Double Longitude;
    String Descripttion;

    /**
     * Stores each argument as given, in field order. Every field is a wrapper type, so any of them
     * may be null and stays null until a setter replaces it; unboxing a null Latitude into a
     * double throws NullPointerException.
     */
    public FavoriteDataInfo(Integer placeID, String placeName, String imagePath, Double latitude, Double longitude, String descripttion) {
        PlaceID = placeID;
        PlaceName = placeName;
        ImagePath = imagePath;
        Latitude = latitude;
        Longitude = longitude;
        Descripttion = descripttion;
    }

    public Integer getPlaceID() {
        return PlaceID;
    }

    public void setPlaceID(Integer placeID) {
        PlaceID = placeID;
    }

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getDescripttion() {
        return Descripttion;
    }

    public void setDescripttion(String descripttion) {
        Descripttion = descripttion;
    }
}
