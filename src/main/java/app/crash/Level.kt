package app.crash

/** Severity for a [DefaultEvent], mirroring the underlying collector's levels. */
enum class Level { DEBUG, INFO, WARNING, ERROR, FATAL }
