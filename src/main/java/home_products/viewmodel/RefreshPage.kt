/*
 * Pairs an optional tab id to refresh with a scroll-to-top flag.
 */
package home_products.viewmodel

data class RefreshPage(
    val refreshTabId: String?,
    val needScrollToTop: Boolean,
)
