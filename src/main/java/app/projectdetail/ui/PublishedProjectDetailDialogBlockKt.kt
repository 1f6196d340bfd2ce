/*
 * Composes every dialog of the published project detail screen from the view model's state, and
 * each dialog's visibility comes from a uiState flag or a view model state holder. The callbacks
 * write back through setters or setUiState(copy(...)) and then start a view model action.
 * Invitations take two steps in order. Confirming the artist picker stores the chosen ids and
 * calls showRecommendInvite(true, false), the same call whose false form closes the time-limit
 * dialog. That dialog's confirm then sends the invitation with those stored ids. Dialogs are
 * composed in declaration order, and the quick menu and close confirmation are composed only while
 * a project detail is loaded.
 */
package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import apply.ui.ApplyListDialogBlock as ApplyListDialog
import billpay.BillPayDialogBlock
import com.netease.huajia.R as CommonR
import dialog.BasicAlertDialog as CommonStringChoiceDialog
import dialog.LoadingDialog
import com.netease.huajia.R as InvitationR
import app.order.status.ContractStatus
import app.order.status.ProjectType
import project.model.PayType
import projectres.ProjectListStrings
import app.projectdetail.vm.PublishedProjectDetailViewModel
import invite.ui.InvitationTimeLimitDialog
import invite.ui.InviteArtistDialog
import com.netease.huajia.R as RewardR
import kotlinx.coroutines.launch

/**
 * 已发布项目详情页的各类对话框。
 */
@Composable
fun PublishedProjectDetailDialogBlock(
    onConfirmSelectApplyClicked: (projectId: String) -> Unit,
    viewModel: PublishedProjectDetailViewModel = viewModel(),
) {
    // Read here because the later click lambdas that call inviteArtists and
    // showInvitationPayDialog cannot read a composition local themselves.
    val context = LocalContext.current
    // This is a snapshot for this composition, and lambdas that read it see these values. Lambdas
    // that read viewModel.uiState instead see the state at click time.
    val uiState = viewModel.uiState
    val projectDetail = uiState.projectDetail
    val scope = rememberCoroutineScope()

    // 报名列表对话框。
    ApplyListDialog(viewModel.getApplyListVm(), onConfirmSelectApplyClicked)

    // 加载遮罩。
    LoadingDialog(viewModel.getLoadingState().visible.value)

    // 邀请画师选择。
    val showInviteArtistDialog = uiState.showInviteArtistDialog
    // Null id lists become empty lists, so the picker always receives a list.
    val invitedArtistIds = uiState.invitedArtistIds ?: emptyList<String>()
    val appliedArtistIds = uiState.appliedArtistIds ?: emptyList<String>()
    val buttonText = "下一步"
    // On a multi-select confirm, the ids are stored before the time-limit step opens, because that
    // step's confirm reads selectedArtistIds.
    InviteArtistDialog(
        visible = showInviteArtistDialog,
        setShouldShowToFalse = { viewModel.setInviteDialogVisible(false) },
        placeholderUsers = invitedArtistIds,
        placeholderProjects = appliedArtistIds,
        multiSelect = true,
        confirmText = buttonText,
        onSelectMulti = { selectedArtist ->
            viewModel.setSelectedIds(selectedArtist.map { it.id })
            viewModel.showRecommendInvite(true, false)
            viewModel.setInviteDialogVisible(false)
        },
    )

    // The menu and the close confirmation need the commission, so they are skipped until the
    // detail is loaded. Everything after this block is composed either way.
    if (projectDetail != null) {
        val commission = projectDetail.commission
        val projectSubmittingStatus = commission.status
        // The menu decides what to enable from this flag: waiting to start or ongoing.
        val isStatusActive = commission.status == ContractStatus.WAIT_TO_START || commission.status == ContractStatus.ONGOING
        // The open-recruitment entry is offered only while the project waits to start.
        val showRecruitmentOnOpenEntry = commission.status == ContractStatus.WAIT_TO_START
        // For example, a WAIT_TO_START project whose source is TARGETED or PRICE_LIST, or one that
        // already has an order, gets no order-recruitment entry.
        val showOrderRecruitmentEntry = projectSubmittingStatus == ContractStatus.WAIT_TO_START && commission.source != ProjectType.TARGETED && commission.source != ProjectType.PRICE_LIST && projectDetail.order == null
        val isPublicRecruitment = commission.isPublicRecruit
        val projectOrderActions = viewModel.projectOrderActions
        // Each menu action hides the menu after issuing its request. The close action opens
        // closeProjectDialog, which the block below shows.
        QuickActionMenuDialog(
            projectDetail = projectDetail,
            isStatusActive = isStatusActive,
            onCloseProjectClicked = {
                viewModel.closeProjectDialog.visible.value = true
                viewModel.projectOrderActions.setMenuVisible(false)
            },
            showOrderRecruitmentEntry = showOrderRecruitmentEntry,
            isPublicRecruitment = isPublicRecruitment,
            onPublicRecruitmentChanged = { isPublic: Boolean ->
                viewModel.openRecruitment(commission.id, isPublic)
                viewModel.projectOrderActions.setMenuVisible(false)
            },
            showRecruitmentOnOpenEntry = showRecruitmentOnOpenEntry,
            onClickRecruitmentOnOpen = {
                viewModel.openRecruitment(commission.id, true)
                viewModel.projectOrderActions.setMenuVisible(false)
            },
            projectOrderActions = projectOrderActions,
        )

        // 关闭项目确认对话框。
        if (viewModel.closeProjectDialog.visible.value) {
            val message = AnnotatedString("关闭后，该项目无法恢复，可在我的约稿--已完结菜单中查看。")
            val cancelText = stringResource(CommonR.string.cancel)
            val confirmText = stringResource(CommonR.string.confirm)
            // Confirm hides the dialog before calling closeProject with the commission id. Cancel
            // and dismiss only hide it.
            CommonStringChoiceDialog(
                title = "确定关闭该约稿项目？",
                message = message,
                confirmText = confirmText,
                onConfirm = {
                    viewModel.closeProjectDialog.visible.value = false
                    viewModel.closeProject(projectDetail.commission.id)
                },
                cancelText = cancelText,
                onCancel = { viewModel.closeProjectDialog.visible.value = false },
                onDismissRequest = { viewModel.closeProjectDialog.visible.value = false },
            )
        }
    }

    // 定时交付开关的确认对话框（邀请列表的开关）。
    if (uiState.showOpenScheduledDeliveryDialog || uiState.showCloseScheduledDeliveryDialog) {
        // Both flags may be set at once, and then the open variant wins: toOpen is true and
        // confirm calls updateScheduledDelivery(true).
        val toOpen = uiState.showOpenScheduledDeliveryDialog
        // Clears both flags together and copies the state current at call time, so fields changed
        // since this composition are kept.
        val hide = { viewModel.setUiState(viewModel.uiState.copy(showOpenScheduledDeliveryDialog = false, showCloseScheduledDeliveryDialog = false)) }
        CommonStringChoiceDialog(
            title = stringResource(if (toOpen) ProjectListStrings.scheduledDeliveryDialogTitle else ProjectListStrings.deliveryDialogTitle),
            onDismissRequest = hide,
            confirmText = stringResource(if (toOpen) CommonR.string.confirm else ProjectListStrings.deliveryDialogConfirm),
            onConfirm = {
                hide()
                viewModel.updateScheduledDelivery(toOpen)
            },
            cancelText = stringResource(CommonR.string.cancel),
            onCancel = hide,
        )
    }

    // 截止时间对话框。
    if (uiState.showDeadlineEditorConfirmDialog) {
        // Assumes the project detail is loaded whenever showDeadlineEditorConfirmDialog is set;
        // the !! throws if it is null.
        val projectOrderDeadline = viewModel.uiState.projectDetail!!.orderDeadline
        // Confirm and cancel send the agree or reject decision. Only dismiss hides the dialog
        // here.
        ProjectDeadlineEditorConfirmDialog(
            deadline = projectOrderDeadline,
            onConfirm = { viewModel.agreeNewDeadline() },
            onCancel = { viewModel.rejectNewDeadline() },
            onDismiss = { viewModel.setDeadlineDialogVisible(false) },
        )
    }

    // Always composed, and visibility and entries come from uiState, so the view model fills
    // menusForProjectMenuDialog before raising the flag.
    ProjectMenuDialog(
        shouldShow = uiState.showProjectMenuDialog,
        setShouldShowToFalse = { viewModel.setProjectMenuDialogVisible(false) },
        menuList = uiState.menusForProjectMenuDialog,
    )

    // 收稿确认对话框。
    val order = projectDetail?.order
    // Without an order or a recognised pay type only this dialog is skipped; the dialogs
    // declared below are still composed.
    val payType = order?.stagePayOption?.value?.let { value -> PayType.entries.firstOrNull { it.id == value } }
    // The order's stagePayOption value is matched against PayType ids, and a value with no
    // matching id yields null, so this dialog is skipped.
    if (uiState.showAcceptOrderFileConfirmDialog && order != null && payType != null) {
        // Declared var because the single-stage total-pay case overwrites the title with an empty
        // string.
        var dialogTitle: String
        val dialogContent: String
        when (payType) {
            // With three stages and a current stage named X, the title is "确认X", or just "确认" when
            // there is no current stage. With exactly one stage the title is empty and the text
            // says funds settle to the artist.
            PayType.TOTAL_PAY -> {
                dialogTitle = "确认" + (projectDetail?.currentStage?.name ?: "")
                // A null stage list is not size 1, so it takes the multi-stage wording.
                if (order.stages?.size == 1) {
                    dialogContent = "请确认当前稿件已符合要求，收稿后资金将结算给画师"
                    dialogTitle = ""
                } else {
                    dialogContent = "请确认当前稿件内容已符合你对该阶段的要求并无继续改动的需求"
                }
            }
            // Steps are compared as nullable values. With no current stage and no stages, null
            // equals null and the final-stage wording is shown.
            PayType.STAGE_PAY -> {
                // 当前阶段是最后一个阶段时，收稿即完结订单。
                if (projectDetail?.currentStage?.step == order.stages?.lastOrNull()?.step) {
                    dialogTitle = "确认收稿？"
                    dialogContent = "请确认当前稿件已达到您的要求\n确认收稿后订单将自动完结"
                } else {
                    dialogTitle = "确认阶段性收稿吗？"
                    dialogContent = "确认节点并支付下一节点稿酬后，画师将开始进行下一阶段的创作"
                }
            }
        }
        val message = AnnotatedString(dialogContent)
        val confirmText = stringResource(CommonR.string.confirm)
        val cancelText = stringResource(CommonR.string.cancel)
        // No onCancel is passed, so this call sets only confirm and dismiss handlers for hiding
        // the flag.
        CommonStringChoiceDialog(
            title = dialogTitle,
            message = message,
            onDismissRequest = { viewModel.setUiState(viewModel.uiState.copy(showAcceptOrderFileConfirmDialog = false)) },
            confirmText = confirmText,
            onConfirm = {
                val acceptedOrder = uiState.projectDetail?.order ?: return@CommonStringChoiceDialog
                viewModel.acceptOrderFile(acceptedOrder.id)
                viewModel.setUiState(viewModel.uiState.copy(showAcceptOrderFileConfirmDialog = false))
            },
            cancelText = cancelText,
        )
    }

    val projectOrderActions = viewModel.projectOrderActions
    // Receives the current detail, which may be null before loading.
    CommonDetailDialogBlock(viewModel.uiState.projectDetail, projectOrderActions)

    // 阶段列表对话框。
    StageDialog(
        visible = viewModel.uiState.showStageDialog,
        setShouldShowToFalse = { viewModel.setUiState(viewModel.uiState.copy(showStageDialog = false)) },
        stages = viewModel.uiState.projectDetail?.order?.stages,
    )

    // 邀约时效选择。
    val isShowInvitationTimeLimitDialog = viewModel.uiState.invitationTimeLimitDialogState.shouldShow
    val invitationTimeLimitOptions = viewModel.uiState.invitationTimeLimitOptions
    val selectedInvitationTimeLimitOption = viewModel.uiState.selectedInvitationTimeLimitOption
    val projectDetailLaunchArgs = viewModel.uiState.preloadedProjectDetail
    val projectId = viewModel.uiState.projectId
    val inviteButtonText = "发送邀请"
    // Confirm stores the chosen option first, then invites the ids saved by the artist picker. It
    // passes the invitedFromRecommend flag held in the dialog state.
    InvitationTimeLimitDialog(
        visible = isShowInvitationTimeLimitDialog,
        setShouldShowToFalse = { viewModel.showRecommendInvite(false, false) },
        items = invitationTimeLimitOptions,
        option = selectedInvitationTimeLimitOption,
        onConfirmClicked = { option ->
            viewModel.setSelectedOption(option)
            viewModel.inviteArtists(
                context,
                viewModel.uiState.selectedArtistIds,
                viewModel.uiState.invitationTimeLimitDialogState.invitedFromRecommend,
            )
        },
        confirmText = inviteButtonText,
    )

    // 支付收银台。
    BillPayDialogBlock(viewModel.getBillPayVm())

    // 邀约报酬支付提示。
    if (viewModel.uiState.showBillPayDialogAfterInvitedListLoaded) {
        // Confirm clears the flag before calling payInvitationInfo(false). Cancel and dismiss only
        // clear it.
        val title = stringResource(RewardR.string.multi_invite_reward_dialog_title)
        val message = AnnotatedString(stringResource(RewardR.string.multi_invite_reward_dialog_content))
        val confirmText = stringResource(RewardR.string.pay_for_reward)
        val cancelText = stringResource(CommonR.string.cancel)
        CommonStringChoiceDialog(
            title = title,
            message = message,
            onDismissRequest = { viewModel.setUiState(viewModel.uiState.copy(showBillPayDialogAfterInvitedListLoaded = false)) },
            confirmText = confirmText,
            onConfirm = {
                viewModel.setUiState(viewModel.uiState.copy(showBillPayDialogAfterInvitedListLoaded = false))
                viewModel.payInvitationInfo(false)
            },
            cancelText = cancelText,
            onCancel = { viewModel.setUiState(viewModel.uiState.copy(showBillPayDialogAfterInvitedListLoaded = false)) },
        )
    }

    // 邀约确认对话框。
    if (viewModel.uiState.isShowInvitationConfirmDialog) {
        val title = stringResource(InvitationR.string.invitation_confirm_title)
        val message = AnnotatedString(stringResource(InvitationR.string.invitation_confirm_content))
        val confirmText = stringResource(InvitationR.string.invitation_confirm_button)
        val cancelText = stringResource(CommonR.string.cancel)
        // Confirm clears the flag, then asks for the selected invitation. When there is none,
        // nothing else happens. The price type comes from the detail captured at composition and
        // is null if it was not loaded.
        CommonStringChoiceDialog(
            title = title,
            message = message,
            onDismissRequest = { viewModel.setUiState(viewModel.uiState.copy(isShowInvitationConfirmDialog = false)) },
            confirmText = confirmText,
            onConfirm = {
                viewModel.setUiState(viewModel.uiState.copy(isShowInvitationConfirmDialog = false))
                val invitation = viewModel.getSelectedInvitation()
                if (invitation != null) {
                    viewModel.showInvitationPayDialog(context, invitation, projectDetail?.invitationInfo?.invitationPriceType)
                }
            },
            cancelText = cancelText,
            onCancel = { viewModel.setUiState(viewModel.uiState.copy(isShowInvitationConfirmDialog = false)) },
        )
    }
}
