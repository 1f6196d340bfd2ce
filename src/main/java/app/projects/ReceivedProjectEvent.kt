package app.projects

/**
 * What the received commission list's view model asks its screen to do. Written from its callers
 * (the view model emits these, the activity and the page collect them).
 */
sealed class ReceivedProjectEvent {
    /** Reload [tab]'s list (after a review is written or the filters change). */
    data class TabSelect(val tab: ReceivedTab) : ReceivedProjectEvent()
    /** Open the commission of [id]. */
    data class ProjectOpen(val id: String) : ReceivedProjectEvent()
    data class ShowToast(val msg: String) : ReceivedProjectEvent()
    data object Refresh : ReceivedProjectEvent()
}
