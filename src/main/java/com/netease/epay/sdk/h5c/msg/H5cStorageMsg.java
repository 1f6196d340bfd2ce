/*
 * Parses a page's storage request into a key, a value and a persistence flag, and can rebuild the
 * key/value pair as JSON.
 */
package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * A value the page keeps under a key, in memory or persisted.
 */
public class H5cStorageMsg extends BaseMsg {
    private final String key;
    /**
     * Unlike key, value is left mutable, so code holding the message can replace it before toJson
     * builds a reply.
     */
    public String value;
    public final boolean isPersistence;

    public H5cStorageMsg(JSONObject json) {
        super(json);
        key = json.optString("key", null);
        value = json.optString("value", null);
        // isPersistence is false when the key is absent.
        isPersistence = json.optBoolean("isPersistence");
    }

    public String getKey() {
        return key;
    }

    /**
     * Only key and value are written; isPersistence is left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "key", key);
        LogicUtil.jsonPut(json, "value", value);
        return json;
    }
}
