/*
 * Two height modes chosen per row of product areas: fixed or content-wrapped.
 */
package productarea.ui

internal enum class RowHeightMode {
    FIXED_HEIGHT,
    WRAP_CONTENT
}
