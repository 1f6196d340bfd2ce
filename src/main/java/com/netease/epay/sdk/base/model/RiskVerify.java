/*
 * Gson-mapped risk check that asks for face detection, with prompt text and URL.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class RiskVerify {

    // 风控认证文案
    @SerializedName("riskVerifyFaceDetectMsg")
    public String riskVerifyFaceDetectMsg;

    // 风控认证地址
    @SerializedName("riskVerifyFaceDetectUrl")
    public String riskVerifyFaceDetectUrl;
}
