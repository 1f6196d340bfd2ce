/*
 * Turns a page event into a builder entry with action "daTrack", five named fields and any extra
 * attributes, then passes the built result to PacManHelper.eat. Page entries are only written to
 * the debug log under the page's class name.
 */
package com.netease.epay.sdk.base.datacoll;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.Map;

/**
 * Tracking of user actions on SDK pages: each event goes to the SDK's log pipeline.
 */
public class EpayDaTrackUtil {
    public static void trackEvent(String page, String element, String action, String bizType, String eventType, Map<String, String> attrs) {
        SWBuilder builder = new SWBuilder();
        builder.action("daTrack");
        builder.extra("page", page);
        builder.extra("element", element);
        builder.extra("action", action);
        builder.extra("bizType", bizType);
        builder.extra("eventType", eventType);
        // attrs may be null, in which case only the five fixed fields are sent; the attributes are
        // added after those fields.
        if (attrs != null) {
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                builder.extra(entry.getKey(), entry.getValue());
            }
        }
        PacManHelper.eat(builder.build());
    }

    /**
     * A null page logs nothing.
     */
    public static void trackPageEnter(Object page) {
        if (page != null) {
            LogUtil.d("EpayDaTrackUtil", "page enter: " + page.getClass().getSimpleName());
        }
    }
}
