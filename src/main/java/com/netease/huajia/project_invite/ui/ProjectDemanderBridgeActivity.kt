package com.netease.huajia.project_invite.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.invite.ProjectDemanderBridgeViewModel
import app.invite.ui.ProjectDemanderBridgePage
import app.route.CommissionDetailNavigator
import app.route.InviteArtistRouter
import app.theme.AppTheme
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import com.netease.huajia.route.PriteNexRouter

/**
 * MINE's 我的邀约 (`InviteArtistRouter.navigateToProjectDemanderBridge`, no arguments). No first-commit file
 * holds this class: written from that caller and the page it hosts, `ProjectDemanderBridgePage`, whose
 * callbacks go to the app's own routes (invitation settings, the open notice editor and detail, and the artist's own
 * reject reasons, whose returned list the reject sheet then offers, as the commission detail does).
 */
class ProjectDemanderBridgeActivity : AlertActivity() {

    private val viewModel by viewModels<ProjectDemanderBridgeViewModel>()

    private lateinit var customRejectReasonLauncher: ActivityResultLauncher<RejectReasonPayloads>

    private val customRejectReasonCallback by lazy { RejectReasonCallback() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customRejectReasonLauncher = registerForActivityResult(customRejectReasonCallback, customRejectReasonCallback)
        viewModel.initData()
        setContent {
            AppTheme {
                ProjectDemanderBridgePage(
                    onBackClicked = { onBackPressed() },
                    onInviteSettingClicked = { InviteArtistRouter.navigateToProjectInvitationSettings(this) },
                    onPublishInformClicked = { PriteNexRouter.openEditor(this, null) },
                    onInformItemClicked = { inform -> PriteNexRouter.openDetail(this, inform.id) },
                    onCustomRejectInviteReasonClicked = {
                        val reasons = viewModel.receivedState.rejectReasonDialogState
                        customRejectReasonLauncher.launch(RejectReasonPayloads(reasons.reasons, reasons.count, reasons.limit))
                    },
                    viewModel = viewModel,
                )
            }
        }
    }

    inner class RejectReasonCallback : CommissionDetailNavigator.CustomRejectInviteReasonActivityBase() {
        override fun onResult(result: RejectReasonPayloads?) {
            if (result == null) return
            viewModel.receivedState.rejectReasonDialogState.reasons = result.artistRejectReasons
        }
    }
}
