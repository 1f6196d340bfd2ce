/*
 * Hosts the payment settings page with Compose, bound to an activity-scoped PaySettingViewModel. A
 * loading dialog is composed next to the page and driven by the view model's submitting value. The
 * page's back action finishes the activity.
 */
package com.netease.huajia.settings.ui.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import accountsecurity.PaySettingPage
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.theme.AppTheme
import settings.viewmodel.PaySettingViewModel

class PaySettingActivity : AlertActivity() {

    /**
     * Scoped to the activity, so the page and the loading dialog read the same view model
     * instance.
     */
    private val viewModel: PaySettingViewModel by viewModels()

    @Composable
    private fun buildPaySettingContent(activity: PaySettingActivity) = AppTheme {
        buildPaySettingScaffold(activity)
    }

    @Composable
    private fun buildPaySettingScaffold(activity: PaySettingActivity) {
        val vm = activity.viewModel
        PaySettingPage(
            popBack = { popBack(activity) },
            viewModel = vm,
        )

        // Composed after the page within the same theme, and shown or hidden according to
        // submitting.
        showLoadingDialog(
            show = activity.viewModel.submitting,
        )
    }

    private fun popBack(activity: PaySettingActivity) {
        // Finishes directly instead of going through the back dispatch.
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            buildPaySettingContent(this)
        }
    }
}
