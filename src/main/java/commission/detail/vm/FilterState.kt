package commission.detail.vm

/** What the commission detail's view model asks its page to do: show a message, or open the custom reject reasons. */
sealed interface FilterState {
    data class Message(val message: String) : FilterState

    data object RouteToCustomRejectInviteReason : FilterState
}
