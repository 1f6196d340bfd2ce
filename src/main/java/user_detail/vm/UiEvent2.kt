/*
 * Defines UI events: either no event, or a toast carrying a message.
 */
package user_detail.vm

sealed interface UiEvent2 {
    object UiEventNone : UiEvent2
    data class SendToast(val msg: String) : UiEvent2
}
