/*
 * Reuses the HomePageRequest flow for a paying activity but points it at the order retention
 * coupon endpoint; the shown override changes only the URL.
 */
package com.netease.epay.sdk.pay.biz;

import com.netease.epay.sdk.pay.HomePageRequest;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class GetOrderRetentionCouponBiz extends HomePageRequest {
    public GetOrderRetentionCouponBiz(PayingActivity activity) {
        super(activity);
    }

    @Override
    protected String getHomePageUrl() {
        return "get_order_retention_coupon.htm";
    }
}
