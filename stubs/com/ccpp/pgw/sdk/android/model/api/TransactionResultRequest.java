// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.model.api.TransactionResultRequest): a payment token and its payment.
package com.ccpp.pgw.sdk.android.model.api;

import com.ccpp.pgw.sdk.android.model.PaymentRequest;

public class TransactionResultRequest {
    private final String paymentToken;
    private final PaymentRequest payment;

    public TransactionResultRequest(String paymentToken, PaymentRequest payment) {
        this.paymentToken = paymentToken;
        this.payment = payment;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public PaymentRequest getPayment() {
        return payment;
    }
}
