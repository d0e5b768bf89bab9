// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.builder.PGWSDKParamsBuilder): builds PGWSDKParams.
package com.ccpp.pgw.sdk.android.builder;

import android.content.Context;

import com.ccpp.pgw.sdk.android.enums.APIEnvironment;
import com.ccpp.pgw.sdk.android.model.core.PGWSDKParams;

public class PGWSDKParamsBuilder {
    private final Context context;
    private final APIEnvironment apiEnvironment;

    public PGWSDKParamsBuilder(Context context, APIEnvironment apiEnvironment) {
        this.context = context;
        this.apiEnvironment = apiEnvironment;
    }

    public PGWSDKParams build() {
        return new PGWSDKParams(context.getApplicationContext(), apiEnvironment);
    }
}
