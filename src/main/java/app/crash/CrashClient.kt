package app.crash

import app.channel.ChannelName
import app.crypto2.SentryReporter
import resources.AppHostResId
import app.util2.AppContext

/** Lazily created crash-collection client. */
object CrashClient {
    /**
     * Created on first access, so AppContext must be set before any crash call.
     */
    val client: SentryReporter by lazy { createClient() }

    /**
     * The DSN is trimmed, so a whitespace-only value counts as blank and disables collection.
     */
    private fun createClient() = AppContext.appContext.let { context ->
        val dsn = context.getString(AppHostResId.dsn).trim()
        SentryReporter(
            context = context,
            dsn = dsn,
            // Enabled only with a configured DSN and outside the "yingyongbao" channel.
            enabled = dsn.isNotBlank() && ChannelName.channel != "yingyongbao",
        )
    }
}
