package user_detail.vm

/**
 * collectedStatus holds collected flags changed locally, keyed by folder id.
 */
data class UserCollectedFoldersUIState(
    val userId: String = "",
    val collectedStatus: Map<String, Boolean> = emptyMap(),
    val creatorIsMe: Boolean = false,
    val showLoadingDialog: Boolean = false,
)
