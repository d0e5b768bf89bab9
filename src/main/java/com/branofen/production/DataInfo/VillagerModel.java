/*
 * Keeps one villager's link to a house and place: member id, house id, place id and member name.
 * The constructor sets all four and each getter/setter pair reads or replaces a single field, so
 * nothing checks that the ids refer to records that exist.
 */
package com.branofen.production.DataInfo;

public class VillagerModel {
    //region DATA
    //            -mb_id = 28,
//                    -house_id = 18,
//            -place_id = 1,
//            -member_name = "Tester 2",
    //endregion
    //region DATA MEMBER
    int MemberID;
    /**
     * HouseID and PlaceID are primitive ints, so they can never be null; an unset id must be told
     * apart by value, such as 0.
     */
    int HouseID;
    int PlaceID;
    String MemberName;

    //endregion
    //region CONSTRUCTOR
    public VillagerModel(int memberID, int houseID, int placeID, String memberName) {
        // Parameters differ from fields only in first-letter case, so these unqualified names
        // write the fields.
        MemberID = memberID;
        HouseID = houseID;
        PlaceID = placeID;
        MemberName = memberName;
    }

    //endregion
    //region GETTER AND SETTER


    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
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

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }
    //endregion
}
