/*
 * A write-only request body of three Strings set through setters; a field whose setter is never
 * called stays null.
 */
package com.branofen.production.DataInfo;

/**
 * Body of CardTokenRegister/DefaultCardTokenRegister.
 */
public class PostSetDefaultCreditCardInfo {
    String UserID;
    String PanCard;
    String UpdatedBy;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setPanCard(String panCard) {
        PanCard = panCard;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }
}
