// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves: a timed part of a transaction.
package com.netease.epay.lib.sentry;

public class SentrySpan {
    final String op;
    final String description;
    long startTimestamp = System.currentTimeMillis();
    long timestamp;

    SentrySpan(String op, String description) {
        this.op = op;
        this.description = description;
    }

    public SentrySpan startChild(SentryTransaction transaction, String op, String description, Long startTimestamp) {
        SentrySpan child = transaction.startChild(op, description, startTimestamp);
        return child;
    }

    public void setStartTimestamp(Long startTimestamp) {
        if (startTimestamp != null) this.startTimestamp = startTimestamp;
    }

    public void setTimestamp(Long timestamp) {
        if (timestamp != null) this.timestamp = timestamp;
    }
}
