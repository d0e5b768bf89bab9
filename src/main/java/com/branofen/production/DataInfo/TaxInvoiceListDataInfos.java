/*
 * Describes one row of a tax invoice list: a transaction reference, a place name and image string,
 * entrance and exit times as strings, and a price. The constructor fills all six fields and the
 * getters and setters pass values through as stored, with no parsing or formatting.
 */
package com.branofen.production.DataInfo;

public class TaxInvoiceListDataInfos {
    //region DATA
    long TransRef;
    /**
     * Dates are kept as raw strings, so nothing here checks their format or that exit comes after
     * entrance.
     */
    String Place_Name, Date_Entrance, Date_Exit, Place_IMG;
    /**
     * Price is a binary double, so a value such as 0.1 is held only approximately and should be
     * formatted when shown.
     */
    double Price;
    //endregion
    //region CONSTRUCTOR
    public TaxInvoiceListDataInfos(long transRef, String place_Name, String date_Entrance, String date_Exit, String place_IMG, double price) {
        TransRef = transRef;
        Place_Name = place_Name;
        Date_Entrance = date_Entrance;
        Date_Exit = date_Exit;
        Place_IMG = place_IMG;
        Price = price;
    }

    //endregion
    //region GETTER AND SETTER
    public long getTransRef() {
        return TransRef;
    }

    public void setTransRef(long transRef) {
        TransRef = transRef;
    }

    public String getPlace_Name() {
        return Place_Name;
    }

    public void setPlace_Name(String place_Name) {
        Place_Name = place_Name;
    }

    public String getDate_Entrance() {
        return Date_Entrance;
    }

    public void setDate_Entrance(String date_Entrance) {
        Date_Entrance = date_Entrance;
    }

    public String getDate_Exit() {
        return Date_Exit;
    }

    public void setDate_Exit(String date_Exit) {
        Date_Exit = date_Exit;
    }

    public String getPlace_IMG() {
        return Place_IMG;
    }

    public void setPlace_IMG(String place_IMG) {
        Place_IMG = place_IMG;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }
    //endregion
}
