/*
 * Holds a Gson-mapped sub-order id and deduction type, with no behaviour.
 */
package com.netease.epay.sdk.h5c.model;

import com.google.gson.annotations.SerializedName;

public class CombinationEpayOrder {

    @SerializedName("merchantWalletSubOrderId")
    public String merchantWalletSubOrderId;
    @SerializedName("deductionType")
    public String deductionType;

}
