package lanvatro

/**
 * One-off events of the my-works page, sent by [MyWorksViewModel] and read by the activity
 * (toasts) and the page's list (scroll, refresh, select-all).
 */
sealed interface UiEvent {
    /** A message to show as a toast. */
    data class ToastEvent(val message: String) : UiEvent

    /** Reload the list, first scrolling to the top when [toTop]. */
    data class ScrollToIndex(val toTop: Boolean) : UiEvent

    /** The selection changed: recheck whether the current tab is all selected. */
    data object ProgressListener : UiEvent

    /** A further page loaded while select-all is on: select the loaded works too. */
    data object RefreshTags : UiEvent

    data object Dismissed : UiEvent
}
