// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.builder.CardPaymentBuilder): builds a card PaymentRequest.
package com.ccpp.pgw.sdk.android.builder;

import com.ccpp.pgw.sdk.android.model.PaymentCode;
import com.ccpp.pgw.sdk.android.model.PaymentRequest;

public class CardPaymentBuilder {
    private final PaymentCode paymentCode;
    private final String cardNo;
    private int expiryMonth;
    private int expiryYear;
    private String securityCode;
    private boolean tokenize;

    public CardPaymentBuilder(PaymentCode paymentCode, String cardNo) {
        this.paymentCode = paymentCode;
        this.cardNo = cardNo;
    }

    public CardPaymentBuilder setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
        return this;
    }

    public CardPaymentBuilder setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
        return this;
    }

    public CardPaymentBuilder setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    public CardPaymentBuilder setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
        return this;
    }

    public PaymentRequest build() {
        return new PaymentRequest(paymentCode, cardNo, expiryMonth, expiryYear, securityCode, tokenize);
    }
}
