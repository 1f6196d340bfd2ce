package app.projectdetail.vm

/**
 * Immutable dialog state: whether to show it, and whether invited from recommendation.
 */
data class InvitationTimeLimitDialogState(
    val shouldShow: Boolean,
    val invitedFromRecommend: Boolean
)
