package com.branofen.production.DataInfo;

/**
 * Element of the reqFloorInfo answer. No caller reads a member of it yet.
 */
public class BookingFloorInfo {
}
