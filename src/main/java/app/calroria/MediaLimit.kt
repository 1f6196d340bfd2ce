/*
 * Three levels of media limit: none, medium and large.
 */
package app.calroria

internal enum class MediaLimit {
    UNLIMITED,
    MEDIUM_LIMIT,
    LARGE_LIMIT,
}
