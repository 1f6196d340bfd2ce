/*
 * Holds the whole screen state for a published project's detail view in one data class, whose
 * defaults describe the state before any load finishes. Both the detail load and the config load
 * start as LOADING with empty error messages, every dialog flag starts false, and only showTip
 * starts true. Invited and applied artist ids, invite and recommend counts default to null rather
 * than empty, so an unset value stays distinct from a loaded empty list or zero.
 */
package app.projectdetail.vm

import app.loadable.LoadState
import app.projectdetail.ui.ProjectMenuDialogMenuData
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.projects.model.ProjectConfigOption

/**
 * Every property is a val, so any change needs a new instance, such as one made by the generated
 * copy function.
 */
data class PublishedProjectDetailUIState(
    val projectId: String = "",
    val preloadedProjectDetail: ProjectDetailPayload? = null,
    val showBillPayDialogAfterInvitedListLoaded: Boolean = false,
    val autoSendInvitationAfterInvitedListLoaded: Boolean = false,
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val projectDetail: ProjectDetailPayload? = null,
    val invitedArtistIds: List<String>? = null,
    val appliedArtistIds: List<String>? = null,
    val remainingInviteCount: Int? = null,
    val showInviteArtistDialog: Boolean = false,
    val showDeadlineEditorConfirmDialog: Boolean = false,
    val showProjectMenuDialog: Boolean = false,
    val isShowInvitationConfirmDialog: Boolean = false,
    val menusForProjectMenuDialog: List<ProjectMenuDialogMenuData> = emptyList(),
    val showAcceptOrderFileConfirmDialog: Boolean = false,
    val showStageDialog: Boolean = false,
    val showTip: Boolean = true,
    val configLoadableState: LoadState = LoadState.LOADING,
    val configErrorMessage: String = "",
    val invitationTimeLimitOptions: List<ProjectConfigOption> = emptyList(),
    val selectedInvitationTimeLimitOption: ProjectConfigOption? = null,
    val invitationTimeLimitDialogState: InvitationTimeLimitDialogState = InvitationTimeLimitDialogState(
        false,
        false
    ),
    val selectedArtistIds: List<String> = listOf(),
    val totalRecommendCounts: Int? = null,
    val showCloseScheduledDeliveryDialog: Boolean = false,
    val showOpenScheduledDeliveryDialog: Boolean = false,
    val showArtistMissing: Boolean = false,
    val showInvitationBanner: Boolean = false,
)
