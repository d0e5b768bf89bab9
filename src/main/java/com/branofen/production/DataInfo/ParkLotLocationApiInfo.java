/*
 * Describes a place with its coordinates as strings, an image URL, open and close times, a
 * description, a favorite flag and a list of ParkLotsInfo entries, each tagged @Expose. There is
 * no explicit constructor, so instances start from the default one with every field null or false.
 * Setters or Gson then fill them in.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ParkLotLocationApiInfo {


    @Expose
    Integer PlaceID;
    @Expose
    String PlaceName;
    /**
     * Coordinates are Strings here, unlike the Double fields of ParkLotsInfo, so a caller must
     * parse them. Double.parseDouble, for example, throws on null or non-numeric text.
     */
    @Expose
    String PlaceLatitude;
    @Expose
    String PlaceLongitude;
    @Expose
    String PlaceImageURL;
    @Expose
    String OpenTime;
    @Expose
    String CloseTime;
    @Expose
    String Description;
    /**
     * A primitive boolean, so when a JSON record lacks it, Gson leaves the value false.
     */
    @Expose
    boolean IsFavorite;
    @Expose
    List<ParkLotsInfo> ParkLots;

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

    public String getPlaceLatitude() {
        return PlaceLatitude;
    }

    public void setPlaceLatitude(String placeLatitude) {
        PlaceLatitude = placeLatitude;
    }


    public String getPlaceLongitude() {
        return PlaceLongitude;
    }

    public void setPlaceLongitude(String placeLongitude) {
        PlaceLongitude = placeLongitude;
    }

    public String getPlaceImageURL() {
        return PlaceImageURL;
    }

    public void setPlaceImageURL(String placeImageURL) {
        PlaceImageURL = placeImageURL;
    }


    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getCloseTime() {
        return CloseTime;
    }

    public void setCloseTime(String closeTime) {
        CloseTime = closeTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * The getter drops the Is prefix, so the bean-style property name is favorite.
     */
    public boolean isFavorite() {
        return IsFavorite;
    }

    public void setFavorite(boolean favorite) {
        IsFavorite = favorite;
    }

    /**
     * Returns the stored list reference, which is null until set.
     */
    public List<ParkLotsInfo> getParkLots() {
        return ParkLots;
    }

    public void setParkLots(List<ParkLotsInfo> parkLots) {
        ParkLots = parkLots;
    }
}
