/*
 * A dialog-only screen that invites the artist from its intent args to a project. onCreate passes
 * the args to the view model and composes DialogBlock and EventBlock. DialogBlock chains dialogs
 * off view-model flags: method selection (preferenceLoaded), an existing-project picker
 * (inviteSucceeded plus invitations), and a time-limit dialog (dialogVisible) whose confirm sends
 * the invite. onMethodClick routes the chosen method to the publish page, the price list or the
 * project picker. A closing effect finishes the activity once every flag is cleared, loading is
 * false and no alert is pending.
 */
package com.netease.huajia.project_invite.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.view.WindowCompat
import androidx.paging.compose.collectAsLazyPagingItems
import app.nav.ActivityNavigator
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingResults
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.LanviNixRouter
import app.status2.ProjectSourceType
import app.dialog.AlertDialogPresenter
import app.dialog.showLoadingDialog
import app.common.showToast
import invite.FlowEvent
import app.invite.InviteArtistToProjectViewModel
import app.invite.ui.InviteMode
import app.invite.ui.ProjectInvitationMethodSelectDialog
import app.invite.ui.InviteArtistToProjectDialog
import kotlinx.coroutines.launch
import app.projects.ui.LanviNixPermissionChecker
import invite.ui.InvitationTimeLimitDialog
import res.ColorRes
import app.route.InviteArtistRouter.InviteArtistToProjectArgs
import app.theme.AppTheme
import app.util2.InsetsUtils

class InviteArtistToProjectActivity : AlertActivity() {
    private val viewModel: InviteArtistToProjectViewModel by viewModels()

    // from activity input
    private val inviteArgs: InviteArtistToProjectArgs by lazy { ActivityNavigator.getArgs(intent)!! }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, collection starts once and stops only when EventBlock leaves composition;
        // each Message event becomes a toast.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is FlowEvent.Message -> showToast(event.message)
                }
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        val scope = rememberCoroutineScope()
        val showSelectDialog = viewModel.preferenceLoaded
        // Source types without an InviteMode are dropped, so [TARGET, an unmapped type] gives
        // [TARGETED]; a null list gives an empty list.
        val methods = inviteArgs.commissionTargetTypeList?.mapNotNull {
            when (it.type) {
                ProjectSourceType.TARGET -> InviteMode.TARGETED
                ProjectSourceType.PRICE_LIST -> InviteMode.PRICE_LIST
                ProjectSourceType.EXIST_PROJECT -> InviteMode.EXIST_PROJECT
                else -> null
            }
        } ?: emptyList()

        val artist = inviteArgs.artist

        ProjectInvitationMethodSelectDialog(
            showSelectDialog = showSelectDialog,
            setShouldShowToFalse = { viewModel.preferenceLoaded = false },
            selectableMethods = methods,
            isInvitingFromRecruit = viewModel.loading,
            artistToInvite = artist,
            payload = viewModel.invitationPreference,
            isFromDemander = false,
            commissionTargetTypes = inviteArgs.commissionTargetTypeList,
            onConfirmClicked = { method, isFromPublish ->
                onMethodClick(method, isFromPublish)
            },
        )

        // invitations stays null until initInvitations runs in the EXIST_PROJECT branch, so the
        // picker is not composed before then.
        val projects = viewModel.invitations?.collectAsLazyPagingItems()
        if (projects != null) {
            InviteArtistToProjectDialog(
                showDialog = viewModel.inviteSucceeded,
                setShouldShowToFalse = {
                    viewModel.inviteSucceeded = false
                },
                isLoading = viewModel.loading,
                projects = projects,
                selectedProjectIds = viewModel.message,
                onProjectItemClicked = { projectId, select ->
                    viewModel.message.clear()
                    if (select) {
                        // Clearing before adding keeps at most one selected project id;
                        // deselecting an item leaves the selection empty.
                        viewModel.message.add(projectId)
                    }
                },
                onConfirmClicked = {
                    viewModel.dialogVisible.value = true
                    viewModel.inviteSucceeded = false
                },
            )
        }

        // On confirm the chosen option is stored before the invite is launched in the composition
        // scope, so inviteArtistToProject reads the new selection.
        InvitationTimeLimitDialog(
            visible = viewModel.dialogVisible.value,
            setShouldShowToFalse = { viewModel.dialogVisible.value = false },
            items = viewModel.options.value,
            option = viewModel.selectedOption.value,
            // The config is loaded in the composition scope, so the call is cancelled if the
            // dialog content leaves composition.
            loadState = viewModel.loadState.value,
            onStateChanged = { viewModel.loadState.value = it },
            onExpandedStateChange = { viewModel.loadInvitationTimeLimitConfig() },
            subtitle = viewModel.errorMessage.value.orEmpty(),
            confirmText = "发送邀请",
            onConfirmClicked = {
                viewModel.selectedOption.value = it
                scope.launch { viewModel.inviteArtistToProject() }
            },
        )

        // The dismiss callback clears loading, which also feeds the close check below.
        showLoadingDialog(viewModel.loading) { viewModel.loading = false }

        // Re-keyed whenever alert changes; the dismiss callback resets alert to null, which lets
        // the close check fire.
        LaunchedEffect(viewModel.alert) {
            viewModel.alert?.let {
                AlertDialogPresenter.show(
                    it,
                    this@InviteArtistToProjectActivity,
                    supportFragmentManager,
                    { viewModel.alert = null },
                )
            }
        }

        // 没有任何弹窗展示时关闭页面
        LaunchedEffect(
            viewModel.preferenceLoaded,
            viewModel.inviteSucceeded,
            viewModel.dialogVisible.value,
            viewModel.loading,
            viewModel.alert,
        ) {
            // Hand-offs between dialogs set the next flag before clearing the current one, as at
            // the picker confirm and in the EXIST_PROJECT branch, so this check does not close the
            // screen mid-transition.
            if (!viewModel.preferenceLoaded &&
                !viewModel.inviteSucceeded &&
                !viewModel.dialogVisible.value &&
                !viewModel.loading &&
                viewModel.alert == null
            ) {
                finish()
            }
        }
    }

    /**
     * 当在选项引导弹窗中点击选项以后的分发，根据use场景确定后续事件
     * @see InviteMode
     * @param method 点击的选项
     * @param isFromPublish 是否属于“发布引导中”
     */
    private fun onMethodClick(method: InviteMode, isFromPublish: Boolean) {
        // Called for every method before the branch, with the referer from the args.
        viewModel.openInviteRoute(this, method, inviteArgs.referer)
        when (method) {
            InviteMode.TARGETED -> {
                coroutineScope.launch {
                    // The permission check drives the loading dialog through showLoading; a null
                    // result skips navigation and changes no flags.
                    val results: UserPermissionCheckingResults? = LanviNixPermissionChecker.start(
                        this@InviteArtistToProjectActivity,
                        showLoading = { viewModel.loading = it },
                    )
                    if (results != null) {
                        // Clearing the flag with no other dialog open lets the close check finish
                        // this activity once the publish page is opened.
                        viewModel.preferenceLoaded = false
                        LanviNixRouter.openPublishForArtist(
                            this@InviteArtistToProjectActivity,
                            InvitedArtist.createFromBasicUser(
                                inviteArgs.artist,
                                viewModel.invitationPreference?.projectInvitePreference,
                                inviteArgs.projectInviteSetting,
                            ),
                            isFromPublish,
                            inviteArgs.referer,
                        )
                    }
                }
            }

            InviteMode.PRICE_LIST -> {
                // As in the targeted branch, this finishes this activity once the price list is
                // opened; isFromPublish becomes toPrefillingInvitation.
                viewModel.preferenceLoaded = false
                PriceListRouter.start(
                    this,
                    inviteArgs.artist.uid,
                    toPrefillingInvitation = isFromPublish,
                    comefrom = inviteArgs.referer,
                )
            }

            InviteMode.EXIST_PROJECT -> {
                // Makes invitations non-null so the project picker is composed, and
                // inviteSucceeded is set before preferenceLoaded is cleared.
                viewModel.initInvitations()
                viewModel.inviteSucceeded = true
                viewModel.preferenceLoaded = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window draws edge-to-edge, so the status bar color is set explicitly right after.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        // init runs before setContent so the first composition reads a view model that already has
        // the args.
        viewModel.init(inviteArgs)
        setContent {
            AppTheme {
                DialogBlock()
                EventBlock()
            }
        }
    }
}
