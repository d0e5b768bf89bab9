package com.branofen.production.DataInfo;

/**
 * A stored credit card. CardNumber is the masked number; CardType is "VISA", "MASTER" or "JCB".
 */
public class CreditCardDataInfo {
    Integer Id;
    String CardNumber;
    String CardType;
    String IssuerBank;
    boolean CardDefault;

    public Integer getId() {
        return Id;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public String getCardType() {
        return CardType;
    }

    public String getIssuerBank() {
        return IssuerBank;
    }

    public boolean isCardDefault() {
        return CardDefault;
    }
}
