/*
 * Loads a list of URL schemes from remote config and answers whether a URL's scheme is on it.
 * query passes a new instance to ConfigQuery.queryCfg under a fixed key. json fills the list from
 * an outWhiteList array, and isSupportScheme checks a URL against that list.
 */
package com.netease.epay.sdk.base.qconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewOutWhiteSchemeConfig implements IConfigFromJson {

    /**
     * webview可跳转外链的scheme白名单
     */
    private List<String> outWhiteList;

    public static WebviewOutWhiteSchemeConfig query() {
        WebviewOutWhiteSchemeConfig config = new WebviewOutWhiteSchemeConfig();
        ConfigQuery.getInstance().queryCfg("NEPWebViewOutWhiteListKey", config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            JSONArray JA = json.optJSONArray("outWhiteList");
            // Without an outWhiteList array the list stays null, and isSupportScheme then returns
            // false for every URL.
            if (JA != null) {
                outWhiteList = new ArrayList<>();
                for (int i = 0; i < JA.length(); i++) {
                    outWhiteList.add(JA.optString(i));
                }
            }
        }
        return this;
    }

    public boolean isSupportScheme(String url) {
        // A null or empty url returns false without parsing.
        if (!TextUtils.isEmpty(url)) {
            try {
                String scheme = Uri.parse(url).getScheme();
                // The match is exact and case-sensitive on the parsed scheme, e.g. "tel:123" gives
                // "tel" and matches only if "tel" is listed. A URL without a scheme yields null,
                // which never matches because optString never adds null.
                return outWhiteList != null && outWhiteList.contains(scheme);
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0162");
            }
        }
        return false;
    }
}
