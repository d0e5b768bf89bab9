// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.callback.APIResponseCallback): the answer of an SDK call.
package com.ccpp.pgw.sdk.android.callback;

public interface APIResponseCallback<T> {
    void onResponse(T response);

    void onFailure(Throwable error);
}
