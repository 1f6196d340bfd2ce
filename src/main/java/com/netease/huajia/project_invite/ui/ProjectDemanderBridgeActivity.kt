package com.netease.huajia.project_invite.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.invite.ProjectDemanderBridgeViewModel
import app.invite.ui.ProjectDemanderBridgePage
import app.route.InviteArtistRouter
import app.theme.AppTheme
import com.netease.huajia.route.PriteNexRouter

/**
 * MINE's 我的邀约 (`InviteArtistRouter.navigateToProjectDemanderBridge`, no arguments). No first-commit file
 * holds this class: written from that caller and the page it hosts, `ProjectDemanderBridgePage`, whose
 * callbacks go to the app's own routes (invitation settings, the open notice editor and detail).
 */
class ProjectDemanderBridgeActivity : AlertActivity() {

    private val viewModel by viewModels<ProjectDemanderBridgeViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initData()
        setContent {
            AppTheme {
                ProjectDemanderBridgePage(
                    onBackClicked = { onBackPressed() },
                    onInviteSettingClicked = { InviteArtistRouter.navigateToProjectInvitationSettings(this) },
                    onPublishInformClicked = { PriteNexRouter.openEditor(this, null) },
                    onInformItemClicked = { inform -> PriteNexRouter.openDetail(this, inform.id) },
                    onCustomRejectInviteReasonClicked = {},
                    viewModel = viewModel,
                )
            }
        }
    }
}
