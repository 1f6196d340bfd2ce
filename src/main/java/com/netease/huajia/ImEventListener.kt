/*
 * Forwards crash events from the crash reporting callback to EventReporter; DefaultEvent and any
 * other event type are ignored.
 */
package com.netease.huajia

import app.reporting.EventReporter
import app.crash.CrashEvent
import app.crash.DefaultEvent
import app.crash.Event
import app.crash.EventCallback

class ImEventListener : EventCallback {
    override fun handle(event: Event) {
        when (event) {
            is CrashEvent -> {
                // A null exception name or cause is sent as an empty string.
                EventReporter.reportCrash(event.exceptionName.orEmpty(), event.cause.orEmpty())
            }

            is DefaultEvent -> {
                // do nothing
            }
        }

    }

}
