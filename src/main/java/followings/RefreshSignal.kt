package followings

/**
 * The event FollowingSearchViewModel emits on refreshEvents when the search keyword changed; the
 * search page refreshes its results and scrolls back to the top on it.
 */
object RefreshSignal
