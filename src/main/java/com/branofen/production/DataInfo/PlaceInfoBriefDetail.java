/*
 * Describes one place in detail as a Gson model: name, coordinates, opening and closing time
 * strings, description, image and icon URLs, and lot counts with reservation flags. Every field
 * carries @Expose, so all of them are read and written even when Gson is set to skip unannotated
 * fields. Fields use boxed types, so a key absent from the JSON leaves that field null, and each
 * getter passes that null straight back. The no-argument constructor serves deserialization, while
 * the full constructor serves code that builds the object directly.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

public class PlaceInfoBriefDetail {
    @Expose
    Integer PlaceID;
    @Expose
    String PlaceName;
    @Expose
    Double PlaceLatitude;
    @Expose
    Double PlaceLongitude;
    @Expose
    String OpenTime;
    /**
     * Field names are used as they stand, so with Gson's default naming the JSON keys must match
     * exactly, including the spellings ColseTime and TolalLot.
     */
    @Expose
    String ColseTime;
    @Expose
    String Description;
    @Expose
    String ImageUrl;
    @Expose
    String IconUrl;
    @Expose
    Integer TolalLot;
    @Expose
    Integer PublicVacantLot;
    @Expose
    Boolean Lotinformation;
    @Expose
    Boolean Can_Reserved;
    @Expose
    Integer Total_lot_for_reserved;
    /**
     * ReservedVacantLot is absent from the full constructor's parameter list. An object built that
     * way holds null here until setReservedVacantLot runs or the value arrives through
     * deserialization.
     */
    @Expose
    Integer ReservedVacantLot;

    public PlaceInfoBriefDetail() {
    }

    /**
     * Takes 14 values in field order; times stay as raw strings and coordinates are not
     * range-checked.
     */
    public PlaceInfoBriefDetail(Integer placeID, String placeName, Double placeLatitude, Double placeLongitude, String openTime, String colseTime, String description, String imageUrl, String iconUrl, Integer tolalLot, Integer publicVacantLot, Boolean lotinformation, Boolean can_Reserved, Integer total_lot_for_reserved) {
        PlaceID = placeID;
        PlaceName = placeName;
        PlaceLatitude = placeLatitude;
        PlaceLongitude = placeLongitude;
        OpenTime = openTime;
        ColseTime = colseTime;
        Description = description;
        ImageUrl = imageUrl;
        IconUrl = iconUrl;
        TolalLot = tolalLot;
        PublicVacantLot = publicVacantLot;
        Lotinformation = lotinformation;
        Can_Reserved = can_Reserved;
        Total_lot_for_reserved = total_lot_for_reserved;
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

    public Double getPlaceLatitude() {
        return PlaceLatitude;
    }

    public void setPlaceLatitude(Double placeLatitude) {
        PlaceLatitude = placeLatitude;
    }

    public Double getPlaceLongitude() {
        return PlaceLongitude;
    }

    public void setPlaceLongitude(Double placeLongitude) {
        PlaceLongitude = placeLongitude;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getColseTime() {
        return ColseTime;
    }

    public void setColseTime(String colseTime) {
        ColseTime = colseTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public Integer getTolalLot() {
        return TolalLot;
    }

    public void setTolalLot(Integer tolalLot) {
        TolalLot = tolalLot;
    }

    public Integer getPublicVacantLot() {
        return PublicVacantLot;
    }

    public void setPublicVacantLot(Integer publicVacantLot) {
        PublicVacantLot = publicVacantLot;
    }

    /**
     * The Boolean and Integer getters can return null, and assigning one to a primitive boolean or
     * int unboxes it and throws NullPointerException on null.
     */
    public Boolean getLotinformation() {
        return Lotinformation;
    }

    public void setLotinformation(Boolean lotinformation) {
        Lotinformation = lotinformation;
    }

    public Boolean getCan_Reserved() {
        return Can_Reserved;
    }

    public void setCan_Reserved(Boolean can_Reserved) {
        Can_Reserved = can_Reserved;
    }

    public Integer getTotal_lot_for_reserved() {
        return Total_lot_for_reserved;
    }

    public void setTotal_lot_for_reserved(Integer total_lot_for_reserved) {
        Total_lot_for_reserved = total_lot_for_reserved;
    }

    public Integer getReservedVacantLot() {
        return ReservedVacantLot;
    }

    public void setReservedVacantLot(Integer reservedVacantLot) {
        ReservedVacantLot = reservedVacantLot;
    }
}
