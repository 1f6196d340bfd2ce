/*
 * Installment option that gives a localized title, a "large amount only" label and the split-pay
 * icon.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

public class SplitInfo extends BaseSplitInfo {
    @Override
    public String getTitle() {
        return LogicUtil.getStringByRes(R.string.epaysdk_installments);
    }

    /**
     * A label is returned here; LargeAmountPayInfo and SplitLargeAmountInfo override only the
     * title and icon.
     */
    @Override
    public String getLabel() {
        return LogicUtil.getStringByRes(R.string.epaysdk_large_amount_only);
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_split_pay;
    }
}
