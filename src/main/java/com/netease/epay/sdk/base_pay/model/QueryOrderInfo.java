/*
 * Describes a queried order for display: its details, the actions offered on it and its notes. It
 * also inherits the amount fields, so initAmountData can publish the amounts too. isPaySuccess and
 * shouldCreateProxyOrder turn the status and flag into the decisions callers branch on.
 */
package com.netease.epay.sdk.base_pay.model;

import java.util.List;

/**
 * An order as the order page shows it, the actions offered on it, and its amounts.
 */
public class QueryOrderInfo extends GetPayAmount {
    public static class Order {
        public String orderId;
        public String orderName;
        public String orderAmount;
        public String orderTime;
        public String orderStatusDesc;
        public String platformName;
        public String payAccountId;
        public String orderPayAccountId;
        public String handFee;
        public String userNotes;
        public String behavior;
        public boolean payByAuto;
    }

    public static class OrderOperate {
        public String action;
        public String content;
        public String couponDesc;
    }

    public Order order;
    public List<OrderOperate> orderOperates;
    public String redirectPayUrl;
    public String otherAccountNote;
    public String notes;
    public String orderStatus;
    public boolean createProxyOrder;

    public boolean isPaySuccess() {
        // True only for the exact status SUCCESS; null and every other status read as not paid.
        return "SUCCESS".equals(orderStatus);
    }

    public boolean shouldCreateProxyOrder() {
        return createProxyOrder;
    }
}
