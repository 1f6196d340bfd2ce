package com.netease.epay.sdk.base.model;

import O7.c_2;

/**
 * Carries the text and URL for the risk-control face verification step.
 */
public class RiskVerify {

    // 风控认证文案
    @c_2("riskVerifyFaceDetectMsg")
    public String riskVerifyFaceDetectMsg;

    // 风控认证地址
    @c_2("riskVerifyFaceDetectUrl")
    public String riskVerifyFaceDetectUrl;
}
