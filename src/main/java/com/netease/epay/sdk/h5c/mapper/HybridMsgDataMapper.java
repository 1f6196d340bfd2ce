/*
 * Static helpers that convert SDK models into the forms the hybrid H5C layer uses: a Card into an
 * org.json object, and a web-view message into a page config.
 */
package com.netease.epay.sdk.h5c.mapper;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.h5c.msg.OpenH5cWebViewMsg;
import com.netease.epay.sdk.h5c.ui.H5cPageConfig;

import org.json.JSONObject;

public class HybridMsgDataMapper {

    /**
     * The card is serialised with Gson and then parsed back. On any failure the error is reported
     * as EP5C03 and an empty JSONObject is returned, never null.
     */
    public static JSONObject toJson(Card card) {
        try {
            String jsonStr = SdkGson.getGson().toJson(card);
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C03");
        }

        return new JSONObject();
    }

    public static H5cPageConfig from(OpenH5cWebViewMsg msg) {

        // Field names differ between the two types: visible feeds titleVisible, callback feeds
        // jsCallbackId, and getData() feeds pageInitDta.
        H5cPageConfig config = new H5cPageConfig();
        config.titleVisible = msg.visible;
        config.showBack = msg.showBack;
        config.showClose = msg.showClose;
        config.title = msg.title;
        config.jsCallbackId = msg.callback;
        config.pageInitDta = msg.getData();
        config.html = msg.html;
        return config;
    }

}
