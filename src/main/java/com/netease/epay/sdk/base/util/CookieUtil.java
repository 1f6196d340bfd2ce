/*
 * Writes cookies into the WebView's shared CookieManager and flushes them to storage. Each cookie
 * set by name is recorded with its URL, so clearH5cCookie can later expire it with Max-Age=0 and
 * then forget the records.
 */
package com.netease.epay.sdk.base.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cookies the SDK sets in the WebView for its H5 pages; clearH5cCookie removes those it set.
 */
public class CookieUtil {
    private static final List<String[]> h5cCookies = new ArrayList<>();

    public static void setCookie(String name, String value, String url, String cookie) {
        // A raw cookie string wins over name and value. Name "a" with value "b" gives "a=b". With
        // neither a raw string nor a name, nothing is set.
        String text = cookie != null ? cookie : (name == null ? null : name + "=" + value);
        if (TextUtils.isEmpty(url) || text == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, text);
        manager.flush();
        // Only named cookies are recorded; one passed only as a raw string is never expired by
        // clearH5cCookie.
        if (name != null) {
            h5cCookies.add(new String[]{url, name});
        }
    }

    public static void clearH5cCookie() {
        CookieManager manager = CookieManager.getInstance();
        for (String[] entry : h5cCookies) {
            manager.setCookie(entry[0], entry[1] + "=; Max-Age=0");
        }
        h5cCookies.clear();
        manager.flush();
    }
}
