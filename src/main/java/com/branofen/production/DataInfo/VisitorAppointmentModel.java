/*
 * Describes one visitor appointment: the visiting member and their house and place ids, member
 * name, house number, start and end times as strings, and a vehicle license. The constructor fills
 * all eight fields and the getters and setters pass values through as stored, so no check ties the
 * times, ids or license to one another.
 */
package com.branofen.production.DataInfo;

public class VisitorAppointmentModel {
//    -mb_id = 28,
//            -house_id = 18,
//-place_id = 1,
//-member_name = "Tester 2",
//-house_number = "99/55",
//-dt_start = "2018-06-12 19:00:00",
//-dt_end = "2018-06-12 23:25:00",
//-mb_license = "AA111",
    //region DATA MEMBER
    int MemberID;
    int HouseID;
    int PlaceID;
    String MemberName;
    String HouseNumber;
    /**
     * Times are plain strings, so nothing here parses them or enforces that DTEnd is after
     * DTStart.
     */
    String DTStart;
    String DTEnd;
    String License;

    //endregion
    //region CONSTRUCTOR

    public VisitorAppointmentModel(int memberID, int houseID, int placeID, String memberName, String houseNumber, String DTStart, String DTEnd, String license) {
        // Here the parameter differs from the field by case (memberID vs MemberID), so the bare
        // name reaches the field.
        MemberID = memberID;
        HouseID = houseID;
        PlaceID = placeID;
        MemberName = memberName;
        HouseNumber = houseNumber;
        // DTStart and DTEnd share their exact names with their parameters, so this. is required;
        // without it the parameter would be assigned to itself and the field left null.
        this.DTStart = DTStart;
        this.DTEnd = DTEnd;
        License = license;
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

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        HouseNumber = houseNumber;
    }

    public String getDTStart() {
        return DTStart;
    }

    public void setDTStart(String DTStart) {
        this.DTStart = DTStart;
    }

    public String getDTEnd() {
        return DTEnd;
    }

    public void setDTEnd(String DTEnd) {
        this.DTEnd = DTEnd;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }
    //endregion
}
