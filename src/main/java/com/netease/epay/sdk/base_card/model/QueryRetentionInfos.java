package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.util.SdkGson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reasons offered to keep the user from leaving the add-card flow (e.g. a coupon to use).
 */
public class QueryRetentionInfos {
    public ArrayList<RetentionInfo> retentionInfos;

    /**
     * The reasons as a JSON array, which the retain dialog reads (CardRetainDialogFragment).
     */
    @Override
    public String toString() {
        return SdkGson.getGson().toJson(retentionInfos);
    }

    public static class RetentionInfo implements Serializable {
        public String way;
        public String title;
        public String content;
        public String wayContent;
        public String couponDesc;

        public String getTitle() {
            return title;
        }

        public String getWayContent() {
            return wayContent;
        }

        public String getCouponDesc() {
            return couponDesc;
        }
    }
}
