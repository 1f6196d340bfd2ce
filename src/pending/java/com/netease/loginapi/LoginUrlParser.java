/*
 * Pulls a user and password out of either a URL query (u and p) or JSON text whose l object holds
 * i and p; unreadable input raises URSException 1001.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.Commons;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析uid
 *
 */
public class LoginUrlParser {

    public URL uri;
    public String user;
    public String password;

    public LoginUrlParser(String uri) {
        parse(uri);
    }

    public final void parse(final String uri) {
        // Null or empty input returns at once, leaving all three fields null.
        if (TextUtils.isEmpty(uri)) return;
        URL url = null;
        try {
            // A malformed URL leaves url null, which sends the text down the JSON branch.
            url = new URL(uri);
        } catch (MalformedURLException e) {
        }
        Map<String, String> param = null;
        if (url != null) {
            String query;
            try {
                query = url.getQuery();
            } catch (Exception e) {
                throw URSException.ofIO(1001, "Forbidden url");
            }
            param = Commons.parseURLQueryParam(query);
            this.user = param.get("u");
            this.password = param.get("p");
            if (Commons.notEmpty(this.user, this.password)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            try {
                String urs2 = uri;
                JSONObject root = new JSONObject(urs2);
                // A missing l, i or p makes org.json throw, which becomes error 1001;
                // {"l":{"i":"abc","p":"xyz"}} gives user abc and password xyz.
                JSONObject login = root.getJSONObject("l");
                if (login != null) {
                    param = new HashMap<String, String>();
                    param.put("p", login.getString("p"));
                    param.put("u", login.getString("i"));
                }
            } catch (Exception e) {
                throw URSException.ofIO(1001, "Forbidden url");
            }
            if (param != null) {
                this.user = param.get("u");
                this.password = param.get("p");
            }
            return;
        }
        // Reached only for a URL lacking a usable u and p pair: both fields become empty strings
        // and uri keeps the parsed URL.
        this.user = this.password = "";
        this.uri = url;
    }
}
