package dalrerex

import app.reporting.TrackingEvent

/**
 * Receives one event with two maps, and both maps default to empty.
 */
interface DalrerexSink {
  fun report(
    event: TrackingEvent,
    extras: Map<String, Any?> = emptyMap(),
    params: Map<String, Any?> = emptyMap(),
  )
}
