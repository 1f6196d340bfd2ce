/*
 * String constants, one per reason code, with a private constructor so the class serves only as a
 * namespace for them and is never instantiated.
 */
package com.netease.epay.sdk.base.core;

public final class H5cDegradeReason {
    public static final String ROUTE_NOT_MATCHED = "routeNotMatched";
    public static final String DEMO_GLOBAL_CLOSED = "demoGlobalClosed";
    public static final String WEB_CONTAINER_NOT_REGISTERED = "webContainerNotRegistered";
    public static final String H5C_URL_EMPTY = "h5cUrlEmpty";
    public static final String NOT_IN_WHITE_LIST = "notInWhiteList";
    public static final String MAPPER_NULL = "mapperNull";
    public static final String HIT_RESULT_ZERO = "hitResultZero";

    private H5cDegradeReason() {
    }
}
