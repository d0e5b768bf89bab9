/*
 * Carries member, place, building, floor, zone and lot ids for a cancel-reservation request. With
 * only the implicit default constructor, every id stays null until its setter is called.
 */
package com.branofen.production.DataInfo;

public class PostCancelReserve {

    Integer memberId;
    Integer placeId;
    Integer buildingId;
    Integer floorId;
    /**
     * ZoneId is the only capitalized field, so anything that serializes by field name emits ZoneId
     * rather than zoneId.
     */
    Integer ZoneId;
    Integer lotId;


    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Integer placeId) {
        this.placeId = placeId;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public Integer getZoneId() {
        return ZoneId;
    }

    public void setZoneId(Integer zoneId) {
        ZoneId = zoneId;
    }

    public Integer getLotId() {
        return lotId;
    }

    public void setLotId(Integer lotId) {
        this.lotId = lotId;
    }
}
