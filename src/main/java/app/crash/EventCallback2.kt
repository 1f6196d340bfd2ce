package app.crash

/** Receives every event [ReportSender] collects, in the normalized form. */
fun interface EventCallback {
    /**
     * Runs for every collected event, crash or not, inside the collector's handler.
     */
    fun handle(event: Event)
}
