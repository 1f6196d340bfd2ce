/*
 * Subclass of TrackEventBiz whose getJsonObject only delegates to the parent and makes it public,
 * so payloads are built exactly as the parent builds them.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

public class VerifyTrackEventBiz extends TrackEventBiz {
    @Override
    public JSONObject getJsonObject(FragmentActivity activity, String payMethod, String bankId, String quickPayId, String verifyName, String freePayVerifyType, boolean pass) {
        return super.getJsonObject(activity, payMethod, bankId, quickPayId, verifyName, freePayVerifyType, pass);
    }
}
