package app.albetro

/**
 * Rank date window: previous, current and next dates plus display name.
 */
data class HomeRankDate(
    val pre: String? = null,
    val current: String? = null,
    val next: String? = null,
    val currentShowTab: String? = null
)
