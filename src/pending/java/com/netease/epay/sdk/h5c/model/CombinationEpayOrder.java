package com.netease.epay.sdk.h5c.model;

import annotation.JsonKey;

public class CombinationEpayOrder {

    @JsonKey("merchantWalletSubOrderId")
    public String merchantWalletSubOrderId;
    @JsonKey("deductionType")
    public String deductionType;

}
