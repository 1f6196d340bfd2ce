package badgestate

/**
 * One-off events the badge page's view model sends its activity (UserAchievementBadgesViewModel's
 * events, which it names BaseMessageData): a toast with its message.
 */
sealed interface Event {
    data class Toast(val message: String) : Event
}
