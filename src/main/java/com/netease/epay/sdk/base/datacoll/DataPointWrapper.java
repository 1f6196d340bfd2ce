/*
 * Builds one tracking data point through chained setters, each of which returns the same instance,
 * so build hands back that instance rather than a copy; toMap flattens it into one string map.
 */
package com.netease.epay.sdk.base.datacoll;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracking data point: category, label, event id and attributes, built fluently.
 */
public class DataPointWrapper {
    protected final Map<String, String> attrs = new HashMap<>();
    protected String category;
    protected String label;
    protected String eventId;

    public DataPointWrapper category(String category) {
        this.category = category;
        return this;
    }

    public DataPointWrapper label(String label) {
        this.label = label;
        return this;
    }

    public DataPointWrapper eventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public DataPointWrapper appendAttrs(String key, String value) {
        attrs.put(key, value);
        return this;
    }

    public DataPointWrapper build() {
        return this;
    }

    public Map<String, String> toMap() {
        // The attributes are copied first, so later changes to the returned map leave attrs
        // untouched.
        Map<String, String> map = new HashMap<>(attrs);
        // The three fixed keys are put after the attributes, so they overwrite an attribute of the
        // same name; an unset field goes in as a null value.
        map.put("category", category);
        map.put("label", label);
        map.put("eventId", eventId);
        return map;
    }
}
