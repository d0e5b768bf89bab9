// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.model.PaymentCode): the payment channel ("CC" for card).
package com.ccpp.pgw.sdk.android.model;

public class PaymentCode {
    private final String channelCode;

    public PaymentCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
