// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.model.core.PGWSDKParams): the SDK's set-up.
package com.ccpp.pgw.sdk.android.model.core;

import android.content.Context;

import com.ccpp.pgw.sdk.android.enums.APIEnvironment;

public class PGWSDKParams {
    private final Context context;
    private final APIEnvironment apiEnvironment;

    public PGWSDKParams(Context context, APIEnvironment apiEnvironment) {
        this.context = context;
        this.apiEnvironment = apiEnvironment;
    }

    public Context getContext() {
        return context;
    }

    public APIEnvironment getAPIEnvironment() {
        return apiEnvironment;
    }
}
