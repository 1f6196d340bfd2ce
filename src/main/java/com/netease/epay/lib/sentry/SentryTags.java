/*
 * Collects string tag pairs in a map, filled from a JSON object or another tag map. Both merge
 * methods change this instance and return it so calls can be chained, and a later value replaces
 * an earlier one under the same key.
 */
package com.netease.epay.lib.sentry;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SentryTags extends HashMap<String, String> {

    public static SentryTags from(JSONObject json) {
        return new SentryTags().merge(json);
    }

    public SentryTags merge(SentryTags user) {
        if (user == null) return this;
        this.putAll(user);
        return this;
    }

    public SentryTags merge(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // Values of any JSON type are stored as their string form.
                String v = json.optString(k);
                this.put(k, v);
            }
        }
        return this;
    }
}
