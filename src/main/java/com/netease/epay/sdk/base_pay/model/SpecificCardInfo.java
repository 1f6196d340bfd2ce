package com.netease.epay.sdk.base_pay.model;

/**
 * A card type the merchant requires for this order (pay by binding such a card).
 */
public class SpecificCardInfo extends BaseSplitInfo {
    public String bankId;
    public String title;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconDefaultRes() {
        return com.netease.epay.sdk.base.R.drawable.epaysdk_icon_bankdefault;
    }
}
