/*
 * Sealed one-off chat UI events: route to chat, dismiss, or toast.
 */
package app.projectdetail.vm

sealed interface ChatUiEvent {
    data class RouteToChatPage(val nimAccountId: String?) : ChatUiEvent
    object DismissEvent : ChatUiEvent
    data class SendToast(val msg: String) : ChatUiEvent
}
