/*
 * Holds a short place record (an int id, latitude and longitude as doubles, an int vacant-lot
 * count and a reservable flag). The constructor sets all of it at once, and plain accessors then
 * read or replace one field at a time with no validation.
 */
package com.branofen.production.DataInfo;

public class PlaceInfoBrief2DataInfo {

    int PlaceID;
    double PlaceLatitude;
    double PlaceLongitude;
    int PublicVacantLot;
    boolean Can_Reserved;

    /**
     * This is the only constructor, so every instance starts fully populated. All fields are
     * primitives and can never be null, and a caller passing a null Integer or Boolean here throws
     * NullPointerException while unboxing.
     */
    public PlaceInfoBrief2DataInfo(int placeID, double placeLatitude, double placeLongitude, int publicVacantLot, boolean can_Reserved) {
        PlaceID = placeID;
        PlaceLatitude = placeLatitude;
        PlaceLongitude = placeLongitude;
        PublicVacantLot = publicVacantLot;
        Can_Reserved = can_Reserved;
    }

    public int getPlaceID() {
        return PlaceID;
    }

    public void setPlaceID(int placeID) {
        PlaceID = placeID;
    }

    public double getPlaceLatitude() {
        return PlaceLatitude;
    }

    public void setPlaceLatitude(double placeLatitude) {
        PlaceLatitude = placeLatitude;
    }

    public double getPlaceLongitude() {
        return PlaceLongitude;
    }

    public void setPlaceLongitude(double placeLongitude) {
        PlaceLongitude = placeLongitude;
    }

    public int getPublicVacantLot() {
        return PublicVacantLot;
    }

    public void setPublicVacantLot(int publicVacantLot) {
        PublicVacantLot = publicVacantLot;
    }

    public boolean isCan_Reserved() {
        return Can_Reserved;
    }

    public void setCan_Reserved(boolean can_Reserved) {
        Can_Reserved = can_Reserved;
    }
}
