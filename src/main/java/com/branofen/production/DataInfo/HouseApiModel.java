package com.branofen.production.DataInfo;

import java.util.List;

/**
 * Represents one house entry with three int values, two strings and two nested lists of
 * VillagerModel and VehicleHouseModel. All seven are supplied through the only constructor.
 */
public class HouseApiModel {

    /**
     * The three fields are declared together as primitives, so they cannot be null.
     */
    int HouseID, Lane, PlaceID;
    String HouseNumber, PlaceName;
    /**
     * The lists are stored exactly as passed, so a null argument stays null and later reads must
     * check for it.
     */
    List<VillagerModel> Villager;
    List<VehicleHouseModel> VehicleHouse;

    public HouseApiModel(int houseID, int lane, int placeID, String houseNumber, String placeName, List<VillagerModel> villager, List<VehicleHouseModel> vehicleHouse) {
        HouseID = houseID;
        Lane = lane;
        PlaceID = placeID;
        HouseNumber = houseNumber;
        PlaceName = placeName;
        Villager = villager;
        VehicleHouse = vehicleHouse;
    }

    public int getHouseID() {
        return HouseID;
    }

    public void setHouseID(int houseID) {
        HouseID = houseID;
    }

    public int getLane() {
        return Lane;
    }

    public void setLane(int lane) {
        Lane = lane;
    }

    public int getPlaceID() {
        return PlaceID;
    }

    public void setPlaceID(int placeID) {
        PlaceID = placeID;
    }

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        HouseNumber = houseNumber;
    }

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    /**
     * Returns the list reference held by the object, not a copy. Adding to it changes this model,
     * and it is null if null was passed in.
     */
    public List<VillagerModel> getVillager() {
        return Villager;
    }

    public void setVillager(List<VillagerModel> villager) {
        Villager = villager;
    }

    public List<VehicleHouseModel> getVehicleHouse() {
        return VehicleHouse;
    }

    public void setVehicleHouse(List<VehicleHouseModel> vehicleHouse) {
        VehicleHouse = vehicleHouse;
    }
}
