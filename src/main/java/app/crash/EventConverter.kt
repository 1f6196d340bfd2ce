/*
 * Normalizes a Sentry event into a CrashEvent or DefaultEvent; the converter's fixed EventType
 * picks the shape, so ReportSender builds one per event from its crashed flag.
 */
package app.crash

import app.ext2.stackTraceString
import io.sentry.SentryEvent
import io.sentry.SentryLevel

/** Normalizes a collector-native Sentry event into this app's [Event] shape. */
class EventConverter(private val type: EventType) {

    fun convert(sentryEvent: SentryEvent): Event = when (type) {
        // Keeps the first exception's type and the throwable's stack trace text.
        EventType.CRASH -> CrashEvent(
            exceptionName = sentryEvent.exceptions?.get(0)?.type,
            cause = sentryEvent.throwable?.stackTraceString(),
        )
        EventType.DEFAULT -> DefaultEvent(
            level = when (sentryEvent.level) {
                SentryLevel.DEBUG -> Level.DEBUG
                SentryLevel.INFO -> Level.INFO
                SentryLevel.WARNING -> Level.WARNING
                SentryLevel.ERROR -> Level.ERROR
                SentryLevel.FATAL -> Level.FATAL
                // A missing level stays null rather than defaulting.
                null -> null
            },
        )
    }
}
