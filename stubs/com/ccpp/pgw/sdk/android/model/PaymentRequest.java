// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.model.PaymentRequest): the card data of one payment.
package com.ccpp.pgw.sdk.android.model;

public class PaymentRequest {
    private final PaymentCode paymentCode;
    private final String cardNo;
    private final int expiryMonth;
    private final int expiryYear;
    private final String securityCode;
    private final boolean tokenize;

    public PaymentRequest(PaymentCode paymentCode, String cardNo, int expiryMonth, int expiryYear, String securityCode, boolean tokenize) {
        this.paymentCode = paymentCode;
        this.cardNo = cardNo;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.securityCode = securityCode;
        this.tokenize = tokenize;
    }

    public PaymentCode getPaymentCode() {
        return paymentCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public boolean isTokenize() {
        return tokenize;
    }
}
