/*
 * Large-payment option that gives a localized title and the same large-pay icon used for bank
 * transfer.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

/**
 * 大额支付
 */
public class SplitLargeAmountInfo extends BaseSplitInfo {
    @Override
    public String getTitle() {
        return LogicUtil.getStringByRes(R.string.epaysdk_large_payment);
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_split_large_pay;
    }
}
