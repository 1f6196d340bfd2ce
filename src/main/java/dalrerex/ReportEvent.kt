package dalrerex

import app.reporting.TrackingEvent

/**
 * Sends one tracking event with its parameters to the given sink.
 */
fun reportEvent(
    reporter: DalrerexSink,
    eventId: TrackingEvent,
    params: Map<String, Any?> = emptyMap(),
) {
    reporter.report(eventId, params = params)
}
