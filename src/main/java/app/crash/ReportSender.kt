package app.crash

import app.crypto2.SentinelAttachmentDirInfo
import io.sentry.Hint
import io.sentry.SentryEvent

/**
 * Entry point to crash collection: starts it for a user ([upload]) and
 * passes a user to the crash client ([remove]).
 */
object ReportSender {

    /**
     * Starts crash collection for the given user with [uploadDirInfoList],
     * and routes every collected event, converted, through [eventCallback].
     */
    fun upload(
        uid: String?,
        nickName: String?,
        eventCallback: EventCallback?,
        uploadDirInfoList: List<SentinelAttachmentDirInfo>?,
    ) {
        // The handler always returns the event unchanged, so conversion and the callback only
        // observe it.
        val eventHandler: (SentryEvent, Hint) -> SentryEvent = { event, _ ->
            eventCallback?.handle(
                EventConverter(
                    if (event.isCrashed) EventType.CRASH else EventType.DEFAULT,
                ).convert(event),
            )
            event
        }
        // Every call runs init again with the given user, handler and directories.
        CrashClient.client.init(uid, nickName, eventHandler, uploadDirInfoList)
    }

    /** Passes the given user to the crash client. */
    fun remove(uid: String?, nickName: String?) {
        // remove passes the user on rather than clearing it; null values are handed through as
        // given.
        CrashClient.client.setUser(uid, nickName)
    }
}
