/*
 * Carries a building ID, a floor ID, a reserved device ID and a reserved device type as four boxed
 * Integers with getters and setters.
 */
package com.branofen.production.DataInfo;

public class BookingBuildingInfo {
    /**
     * No constructor is declared, so the implicit no-arg one leaves all four null until set, and
     * every getter can return null.
     */
    Integer building_id, at_floor_id, reserved_device_id, reserved_device_type;

    public Integer getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(Integer building_id) {
        this.building_id = building_id;
    }

    public Integer getAt_floor_id() {
        return at_floor_id;
    }

    public void setAt_floor_id(Integer at_floor_id) {
        this.at_floor_id = at_floor_id;
    }

    public Integer getReserved_device_id() {
        return reserved_device_id;
    }

    public void setReserved_device_id(Integer reserved_device_id) {
        this.reserved_device_id = reserved_device_id;
    }

    public Integer getReserved_device_type() {
        return reserved_device_type;
    }

    public void setReserved_device_type(Integer reserved_device_type) {
        this.reserved_device_type = reserved_device_type;
    }
}
