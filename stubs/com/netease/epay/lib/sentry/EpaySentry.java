// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves. The Sentry server can't be had: captured events and transactions are logged
// and kept in memory (the last 100 of each) instead of being sent.
package com.netease.epay.lib.sentry;

import java.util.ArrayList;
import java.util.List;

public class EpaySentry {
    public interface ILogger {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    private static final int KEEP = 100;
    private static final String TAG = "EpaySentry";
    private static SentryOptions options;
    private static ILogger logger;
    private static SentryTags defaultTags = new SentryTags();
    private static final List<SentryEvent> events = new ArrayList<>();
    private static final List<SentryTransaction> transactions = new ArrayList<>();

    public static synchronized void init(SentryOptions sentryOptions, ILogger sentryLogger, SentryTags tags) {
        options = sentryOptions;
        logger = sentryLogger;
        defaultTags = tags == null ? new SentryTags() : tags;
    }

    public static synchronized void captureEvent(SentryEvent event) {
        if (event == null) return;
        SentryTags tags = new SentryTags();
        tags.putAll(defaultTags);
        if (event.getTags() != null) tags.putAll(event.getTags());
        if (options != null && options.getDeviceInfoPopulate() != null) options.getDeviceInfoPopulate().populate(tags);
        event.setTags(tags);
        keep(events, event);
        if (logger != null) {
            logger.w(TAG, event.getLevel() + " " + (event.getMessage() == null ? "" : event.getMessage().getMessage()) + " " + tags);
        }
    }

    public static synchronized SentryTransaction startTransaction(String name, String op) {
        return new SentryTransaction(name, op);
    }

    public static synchronized void captureTransaction(SentryTransaction transaction) {
        if (transaction == null) return;
        keep(transactions, transaction);
        if (logger != null) logger.d(TAG, transaction.getName() + " " + transaction.getMeasurements());
    }

    public static synchronized List<SentryEvent> capturedEvents() {
        return new ArrayList<>(events);
    }

    private static <T> void keep(List<T> list, T item) {
        list.add(item);
        if (list.size() > KEEP) list.remove(0);
    }
}
