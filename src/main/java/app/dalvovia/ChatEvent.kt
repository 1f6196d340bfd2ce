/*
 * Closed set of chat events: show a toast, route to a chat page with a nullable account id, or
 * dismiss.
 */
package app.dalvovia

sealed interface ChatEvent {

    data class SendToast(val msg: String) : ChatEvent

    data class RouteToChatPage(
        val nimAccountId: String?
    ) : ChatEvent

    object Dismiss : ChatEvent
}
