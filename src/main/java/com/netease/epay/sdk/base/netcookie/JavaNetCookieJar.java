/*
 * Holds cookies in an in-memory map keyed by host, filled by OkHttp from responses and read back
 * for later requests. Both methods lock the jar, so calls from several threads see one consistent
 * list per host.
 */
package com.netease.epay.sdk.base.netcookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the SDK server's cookies in memory for the process, by host.
 */
public class JavaNetCookieJar implements CookieJar {
    private final Map<String, List<Cookie>> store = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The lookup uses the exact host that answered, so a cookie is only sent back to that same
        // host, even when its domain is wider.
        List<Cookie> list = store.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            store.put(url.host(), list);
        }
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // A new cookie replaces any stored one with the same name and path, e.g. a second
                // "sid" for "/" drops the first; a different path keeps both.
                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) it.remove();
            }
            list.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> list = store.get(url.host());
        if (list != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : list) {
                // Expired cookies stay in the list but are skipped here; matches() also checks the
                // cookie's domain, path and secure flag against the URL.
                if (cookie.expiresAt() > now && cookie.matches(url)) result.add(cookie);
            }
        }
        return result;
    }
}
