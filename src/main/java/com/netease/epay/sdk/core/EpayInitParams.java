package com.netease.epay.sdk.core;

/**
 * What the host app gives the SDK before any call: the user, the signed app parameters (order,
 * platform, session time) and the optional business parameters.
 */
public class EpayInitParams {
    final UserCredentials userCredentials;
    final String appParam;
    final String platformSign;
    String bizParamInfo;

    public EpayInitParams(UserCredentials userCredentials, String appParam, String platformSign) {
        this.userCredentials = userCredentials;
        this.appParam = appParam;
        this.platformSign = platformSign;
    }

    public EpayInitParams setBizParamInfo(String bizParamInfo) {
        this.bizParamInfo = bizParamInfo;
        return this;
    }
}
