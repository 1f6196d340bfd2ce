/*
 * Runs a feedback pre-check through the view model when the activity is created, then shows a
 * loading dialog while `loading` is set and a warning dialog while `showDialog` is set. The
 * activity finishes itself once both flags are false. Confirming the warning opens the feedback
 * list before the flag is cleared.
 */
package com.netease.huajia.feedback.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.alert.AlertActivity
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.route.FeedbackNavigator
import app.theme.AppTheme
import common.CommonStrings
import feedback.res.FeedbackStringIds as FeedbackStrings
import feedback.vm.FeedbackPreCheckViewModel

class FeedbackPreCheckActivity : AlertActivity() {

    /**
     * Read lazily from the "_arg" extra and cast, so a missing extra or another type throws on
     * first use in onCreate.
     */
    private val argument: FeedbackNavigator.FeedbackPreCheckArgs by lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as FeedbackNavigator.FeedbackPreCheckArgs
    }
    private val vm: FeedbackPreCheckViewModel by viewModels()

    /**
     * True only when both flags are false; for example, loading=false with showDialog=true gives
     * false, so the screen stays open.
     */
    private fun isNoPendingCheck() = !vm.state.loading && !vm.state.showDialog

    /**
     * Dismissing the loading dialog clears the loading flag, which can make isNoPendingCheck true
     * and close the screen.
     */
    private fun dismissDialog() {
        vm.state.loading = false
    }

    private fun hideWarning() {
        vm.state.showDialog = false
    }

    /**
     * Navigation starts before the flag is cleared, so finishing the activity follows the list
     * being opened.
     */
    private fun onConfirmClicked() {
        FeedbackNavigator.openList(self())
        vm.state.showDialog = false
    }

    @Composable
    private fun ContentHost() {
        AppTheme { PreCheckContent() }
    }

    @Composable
    private fun PreCheckContent() {
        // The effect below is keyed on this combined result, so it restarts only when the result
        // flips.
        val isNoPending by remember { derivedStateOf { isNoPendingCheck() } }

        // The screen closes itself once neither the check nor the warning is pending.
        LaunchedEffect(isNoPending) { if (isNoPending) finish() }
        showLoadingDialog(boolean = vm.state.loading, onDismiss = { dismissDialog() })
        if (vm.state.showDialog) {
            basicAlertDialog(
                title = stringResource(FeedbackStrings.preCheckWarningTitle),
                description = AnnotatedString(stringResource(FeedbackStrings.preCheckWarningContent)),
                positiveText = stringResource(CommonStrings.confirm),
                onDismiss = { hideWarning() },
                onPositiveClicked = { onConfirmClicked() },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm.checkAndRouterToFeedback(self(), argument)
        setContent { ContentHost() }
    }
}
