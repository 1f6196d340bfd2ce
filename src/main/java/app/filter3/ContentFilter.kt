/*
 * Enumerates content filters, each carrying an integer code from 0 to 3.
 */
package app.filter3

enum class ContentFilter(val value: Int) {
    ALL(0),
    HAS_IMAGE(1),
    HAS_CONTENT(2),
    HAS_MULTIPLE_COOPERATION(3)
}
