/*
 * One-off UI events: a toast message, or a page refresh that can also scroll to the top.
 */
package gift

sealed interface GiftUiEvent {
    data class Toast(val msg: String) : GiftUiEvent
    data class RefreshPage(val needScrollToTop: Boolean) : GiftUiEvent
}
