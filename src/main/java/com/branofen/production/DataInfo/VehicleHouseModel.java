package com.branofen.production.DataInfo;

public class VehicleHouseModel {
    //region DATA
//
//        -mb_license = "AA111",
//            -house_id = 18,
//            -place_id = 1
    //endregion
    //region DATA MEMBER
    String License;
    int HouseID;
    int PlaceID;
    //endregion
    //region CONSTRUCTOR

    public VehicleHouseModel(String license, int houseID, int placeID) {
        License = license;
        HouseID = houseID;
        PlaceID = placeID;
    }

    //endregion
    //region GETTER AND SETTER


    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }

    public int getHouseID() {
        return HouseID;
    }

    public void setHouseID(int houseID) {
        HouseID = houseID;
    }

    public int getPlaceID() {
        return PlaceID;
    }

    public void setPlaceID(int placeID) {
        PlaceID = placeID;
    }
    //endregion
}
