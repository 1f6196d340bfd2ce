package user_detail.vm

/**
 * newCollectedStatusInLocal holds collected flags changed locally, keyed by string.
 */
data class UserCollectedFoldersUIState(
    val userId: String = "",
    val newCollectedStatusInLocal: Map<String, Boolean> = emptyMap(),
    val creatorIsMe: Boolean = false,
    val showLoadingDialog: Boolean = false,
)
