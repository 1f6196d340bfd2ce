/*
 * Gson model of a finished deposit or withdraw request. handFee reads either "handFee" or
 * "handleFee", and finishTimeDesc, having no annotation, is matched by its field name.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import com.google.gson.annotations.SerializedName;

public class DepositWithdraw {
    @SerializedName("withdrawId")
    public String withdrawId;
    @SerializedName("totalAmount")
    public String totalAmount;
    @SerializedName("actualAmount")
    public String actualAmount;

    @SerializedName(value = "handFee", alternate = "handleFee")
    public String handFee;

    public String finishTimeDesc;
}
