// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves: the severity of an event.
package com.netease.epay.lib.sentry;

public enum SentryLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
