/*
 * A request body built through setters only, with no getters; any of the eight String fields whose
 * setter is not called stays null.
 */
package com.branofen.production.DataInfo;

/**
 * Body of CardTokenRegister. ExpireDate is "yyyy-M-01 23:59:59" and CreatedDate
 * "yyyy-MM-dd HH:mm:ss".
 */
public class PostCreditCardRegisterInfo {
    String UserID;
    String CardToken;
    String PanCard;
    String IssuerCountry;
    String IssuerBank;
    String CreatedBy;
    /**
     * Stored as given, so the caller must build the form; the month is not padded, so month 3
     * gives "-3-01 23:59:59".
     */
    String ExpireDate;
    String CreatedDate;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setCardToken(String cardToken) {
        CardToken = cardToken;
    }

    public void setPanCard(String panCard) {
        PanCard = panCard;
    }

    public void setIssuerCountry(String issuerCountry) {
        IssuerCountry = issuerCountry;
    }

    public void setIssuerBank(String issuerBank) {
        IssuerBank = issuerBank;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
