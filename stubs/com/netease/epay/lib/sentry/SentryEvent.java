// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves: one event with its level, message, tags, extra data and exception.
package com.netease.epay.lib.sentry;

import java.util.HashMap;
import java.util.Map;

public class SentryEvent {
    public static class Message {
        private String message;

        public Message setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }
    }

    private SentryLevel level = SentryLevel.INFO;
    private Message message;
    private SentryTags tags = new SentryTags();
    private Map<String, Object> extra = new HashMap<>();
    private Exception exception;
    private String release;
    private String dist;

    public SentryEvent setLevel(SentryLevel level) {
        this.level = level;
        return this;
    }

    public SentryEvent setMessage(Message message) {
        this.message = message;
        return this;
    }

    public SentryEvent setTags(SentryTags tags) {
        this.tags = tags;
        return this;
    }

    public SentryEvent setExtra(Map<String, Object> extra) {
        this.extra = extra;
        return this;
    }

    public SentryEvent setException(Exception exception) {
        this.exception = exception;
        return this;
    }

    public SentryEvent setRelease(String release) {
        this.release = release;
        return this;
    }

    public SentryEvent setDist(String dist) {
        this.dist = dist;
        return this;
    }

    public SentryLevel getLevel() {
        return level;
    }

    public Message getMessage() {
        return message;
    }

    public SentryTags getTags() {
        return tags;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Exception getException() {
        return exception;
    }

    public String getRelease() {
        return release;
    }

    public String getDist() {
        return dist;
    }
}
