/*
 * Gson-mapped risk notice: message text and its token.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class RiskNotice {
    @SerializedName("riskNoticeMsg")
    public String riskNoticeMsg;

    @SerializedName("riskNoticeToken")
    public String riskNoticeToken;
}
