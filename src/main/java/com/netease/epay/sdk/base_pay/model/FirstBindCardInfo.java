package com.netease.epay.sdk.base_pay.model;

/**
 * A bank offered to a payer with no card yet: pay by binding its card.
 */
public class FirstBindCardInfo extends BaseSplitInfo {
    public String bankId;
    public String bankName;
    public String bankStyleId;
    public boolean supportGateSign;

    @Override
    public String getTitle() {
        return bankName;
    }

    @Override
    public int getIconDefaultRes() {
        return com.netease.epay.sdk.base.R.drawable.epaysdk_icon_bankdefault;
    }
}
