/*
 * UI events a screen emits. Objects mark parameterless actions, and SendToast carries its message
 * text.
 */
package closet.vm

sealed interface UiEvent2 {

    object ClickedBack : UiEvent2
    object Refreshed : UiEvent2
    object Retried : UiEvent2
    object Dismissed : UiEvent2
    object Confirmed : UiEvent2
    object Cancelled : UiEvent2

    data class SendToast(val msg: String) : UiEvent2
}
