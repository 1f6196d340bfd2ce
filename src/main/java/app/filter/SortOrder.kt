/*
 * Maps each listing order to a short lowercase id string.
 */
package app.filter

/** Listing order. */
enum class SortOrder(val id: String) {
    NEWEST_SUBMISSION("new"),
    OLDEST_SUBMISSION("old"),
    SALARY_HIGHEST("high_price"),
    SALARY_LOWEST("low_price"),
}
