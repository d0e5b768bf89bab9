// Stand-in for the 2C2P PGW SDK (com.ccpp.pgw.sdk.android.enums.APIEnvironment): which 2C2P environment the SDK talks to.
package com.ccpp.pgw.sdk.android.enums;

public enum APIEnvironment {
    Sandbox,
    Production
}
