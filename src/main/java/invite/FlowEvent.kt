package invite

/**
 * A one-off event a screen's view model sends to its activity (`InviteArtistToProjectActivity` shows
 * [Message] as a toast). No first-commit file holds it: written from that caller.
 */
sealed class FlowEvent {
    data class Message(val message: String) : FlowEvent()
}
