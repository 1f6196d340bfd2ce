/*
 * Gson model of the withdraw limit check reply: the card, the amounts with their display texts,
 * the fee rule, popup info, the validation type and the phone number. Being Serializable, it can
 * be written with Java serialization only if Card and WithdrawPopInfo are serializable too.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import com.google.gson.annotations.SerializedName;

import com.netease.epay.sdk.base.model.Card;

import java.io.Serializable;

public class WithdrawCheckLimitResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("cardInfo")
    public Card cardInfo;
    @SerializedName("withdrawAmount")
    public String withdrawAmount;
    /**
     * Reads "handleFee" first and also accepts "handFee".
     */
    @SerializedName(value = "handleFee", alternate = "handFee")
    public String handleFee;
    @SerializedName("receivedWithdrawAmount")
    public String receivedWithdrawAmount;
    @SerializedName("handleFeeContent")
    public String handleFeeContent;
    @SerializedName("receivedWithdrawAmountContent")
    public String receivedWithdrawAmountContent;
    @SerializedName("feeRuleMsg")
    public String feeRuleMsg;
    @SerializedName("withdrawPopInfo")
    public WalletCard.WithdrawPopInfo withdrawPopInfo;
    @SerializedName("validateType")
    public String validateType;
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("withdrawEpayAppGuideInfo")
    public String withdrawEpayAppGuideInfo;

}
