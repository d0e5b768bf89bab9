// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.model.api.TransactionResultResponse): the answer to proceedTransaction.
package com.ccpp.pgw.sdk.android.model.api;

public class TransactionResultResponse {
    private final String responseCode;
    private final String responseDescription;
    private final String data;

    public TransactionResultResponse(String responseCode, String responseDescription, String data) {
        this.responseCode = responseCode;
        this.responseDescription = responseDescription;
        this.data = data;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    /** The redirect address of codes 1000/1001; empty otherwise. */
    public String getData() {
        return data;
    }
}
