/*
 * Runs the commission picker dialog inside an activity and returns the chosen project as a flat
 * result. onCreate sets the window up and sets the Compose content without starting any load. The
 * dialog's send callback passes a project to finishWithProject, and its dismiss callback passes
 * null. Only a non-null project sets RESULT_OK with its data; both paths then finish.
 */
package com.netease.huajia.im_chat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.imchat.ui.ProjectSenderDialog
import app.nav.ActivityNavigator
import app.theme.AppTheme
import app.util2.InsetsUtils
import com.netease.huajia.project_list.model.PublishedProject
import com.netease.huajia.route.ChatRouter
import im.chat.ui.PublishedProjectsViewModel
import res.ColorRes

/**
 * The chat's commission picker (ChatRouter.ProjectSenderActivity): the user's published
 * commissions waiting to start; the one sent comes back as a ChatRouter.ProjectSenderResult with
 * RESULT_OK.
 */
class IMProjectSenderActivity : AlertActivity() {
    private val viewModel by viewModels<PublishedProjectsViewModel>()

    private fun finishWithProject(project: PublishedProject?) {
        // A dismissal finishes with no result set.
        if (project != null) {
            // Only plain values are carried back: the commission's id, name, deadline in seconds,
            // budget range in cents and first cover url.
            val commission = project.commission
            val resultIntent = Intent()
            // coverUrl is null when the commission has no first cover, so the receiver has to
            // accept a missing image.
            ActivityNavigator.putResult(
                resultIntent, ChatRouter.ProjectSenderResult(
                    commissionId = commission.id,
                    title = commission.name,
                    deadlineTsSecs = commission.deadlineTsSecs,
                    minBudgetCents = commission.minBudgetCents,
                    maxBudgetCents = commission.maxBudgetCents,
                    coverUrl = commission.firstCover?.url,
                )
            )
            setResult(RESULT_OK, resultIntent)
        }
        // finish runs on both paths. After a dismissal the caller therefore gets Android's default
        // result, RESULT_CANCELED with no data.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))

        setContent {
            AppTheme {
                ProjectSenderDialog(viewModel = viewModel, onSendClicked = { project ->
                    finishWithProject(project)
                }, onDismissed = {
                    finishWithProject(null)
                })
            }
        }
    }
}
