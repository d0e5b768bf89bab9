// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.core.PGWSDK): billing stand-in. proceedTransaction answers unpaid
// (a declined transaction) unless code among the tests has set the package-private flag `paid` (a test class in package
// com.ccpp.pgw.sdk.android.core); then a well-formed card payment answers "2000" (completed, ask the inquiry).
package com.ccpp.pgw.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.ccpp.pgw.sdk.android.callback.APIResponseCallback;
import com.ccpp.pgw.sdk.android.model.PaymentRequest;
import com.ccpp.pgw.sdk.android.model.api.TransactionResultRequest;
import com.ccpp.pgw.sdk.android.model.api.TransactionResultResponse;
import com.ccpp.pgw.sdk.android.model.core.PGWSDKParams;

public class PGWSDK {
    /** Only test code (same package) may set this; the app cannot. */
    static volatile boolean paid = false;

    private static final String DECLINED = "4005";

    private static PGWSDK instance;

    private final PGWSDKParams params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PGWSDK(PGWSDKParams params) {
        this.params = params;
    }

    public static synchronized void initialize(PGWSDKParams params) {
        instance = new PGWSDK(params);
    }

    public static synchronized PGWSDK getInstance() {
        if (instance == null) {
            instance = new PGWSDK(null);
        }
        return instance;
    }

    /** Answers on the main thread; before initialize it fails. */
    public void proceedTransaction(final TransactionResultRequest request, final APIResponseCallback<TransactionResultResponse> callback) {
        if (params == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new IllegalStateException("PGW SDK is not initialized."));
                }
            });
            return;
        }
        final TransactionResultResponse response = answer(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    private TransactionResultResponse answer(TransactionResultRequest request) {
        PaymentRequest payment = request.getPayment();
        if (request.getPaymentToken() == null || request.getPaymentToken().isEmpty()) {
            return new TransactionResultResponse(DECLINED, "Invalid payment token.", "");
        }
        if (payment == null || payment.getCardNo() == null || !payment.getCardNo().matches("[0-9]{12,19}")
                || payment.getExpiryMonth() < 1 || payment.getExpiryMonth() > 12
                || payment.getSecurityCode() == null || !payment.getSecurityCode().matches("[0-9]{3,4}")) {
            return new TransactionResultResponse(DECLINED, "Invalid card data.", "");
        }
        if (!paid) {
            return new TransactionResultResponse(DECLINED, "Transaction declined (2C2P stand-in: unpaid).", "");
        }
        return new TransactionResultResponse("2000", "Transaction is completed, please do payment inquiry request for full payment information.", "");
    }
}
