/*
 * Immutable value pairing a year and month with an enable flag.
 */
package pritenex.ui

internal data class MonthTag(
    val year: Int,
    val month: Int,
    val enable: Boolean,
)
