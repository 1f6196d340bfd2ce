/*
 * Events for the UI: either a toast message to show, or nothing to do.
 */
package collection.vm

sealed interface UiEvent {
    data class SendToast(val msg: String) : UiEvent
    object NoOpEvent : UiEvent
}
