/*
 * Forwards the SDK's flow events to EpayDaTrackUtil unless the stored DataCollectInit turns
 * tracking off.
 */
package com.netease.epay.sdk.datac;

import android.content.Context;

import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of the SDK's own flow events.
 */
public class DATrackUtil {
    /**
     * While no config is stored, events still pass; only a config with enable false blocks them.
     */
    private static DataCollectInit config;

    public static void init(Context context, DataCollectInit init) {
        config = init;
    }

    public static void trackEvent(String page, String element, String action, Map<String, String> attrs) {
        if (config != null && !config.enable) {
            return;
        }
        // The two null arguments are always left empty by this path.
        EpayDaTrackUtil.trackEvent(page, element, action, null, null, attrs);
    }

    public static void trackSuggestActionOccur(String action, String code, String desc) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("resultCode", code);
        attrs.put("resultDesc", desc);
        // E.g. action "retry", code "E1", desc "timeout" tracks page suggestAction, element retry,
        // action occur, with attrs resultCode E1 and resultDesc timeout.
        trackEvent("suggestAction", action, "occur", attrs);
    }
}
