package app.crash

/** A collected diagnostic event, normalized away from the underlying Sentry event type. */
interface Event
