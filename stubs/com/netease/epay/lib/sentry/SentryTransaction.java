// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves: a performance transaction with its spans, measurements and tags.
package com.netease.epay.lib.sentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SentryTransaction {
    private final String name;
    private final String op;
    private final SentryTags tags = new SentryTags();
    private final Map<String, Double> measurements = new HashMap<>();
    private final List<SentrySpan> spans = new ArrayList<>();
    private long startTimestamp = System.currentTimeMillis();
    private long timestamp;
    private String status;

    SentryTransaction(String name, String op) {
        this.name = name;
        this.op = op;
    }

    public SentrySpan startChild(String op, String description, Long startTimestamp) {
        SentrySpan span = new SentrySpan(op, description);
        span.setStartTimestamp(startTimestamp);
        spans.add(span);
        return span;
    }

    public void addMeasurement(String key, double value) {
        measurements.put(key, value);
    }

    public void addMeasurement(String key, long value) {
        measurements.put(key, (double) value);
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void finish(String status) {
        this.status = status;
        if (timestamp == 0) timestamp = System.currentTimeMillis();
    }

    public SentryTags getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }

    public String getOp() {
        return op;
    }

    public Map<String, Double> getMeasurements() {
        return measurements;
    }

    public String getStatus() {
        return status;
    }
}
