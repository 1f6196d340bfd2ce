/*
 * Shows the real-name authentication page and turns view model state into navigation. Each URL
 * sent on the pre-check channel opens in a web page. When the activity resumes after a passed
 * pre-check, it runs the status check while a loading dialog follows the checking flag. Once
 * authentication is submitted, the activity sets a true result, starts the real-name auth flow and
 * finishes.
 */
package com.netease.huajia.wallet.ui.account

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import wallet.ui.account.HmtRealNameAuthPage
import app.route.AuthRouter
import app.route.WebNavigator
import app.theme.AppTheme
import wallet2.RealNameAuthViewModel

class HmtRealNameAuthActivity: AlertActivity() {

    private val viewModel by viewModels<RealNameAuthViewModel>()

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so the collector starts once and keeps running for as long as this
        // composition lives.
        LaunchedEffect(Unit) {
            viewModel.preCheckChannel.collect {
                WebNavigator.open(self(), url = it)
            }
        }

        // Keyed on the flag, so this block runs again whenever the flag changes; the result is set
        // before finish() so that it reaches the caller.
        LaunchedEffect(viewModel.authSubmitted) {
            if (viewModel.authSubmitted) {
                val intent = Intent()
                ActivityNavigator.putResult(intent, BooleanResult(true))
                setResult(RESULT_OK, intent)
                AuthRouter.startAuth(self(),AuthRouter.AuthType.REAL_NAME_AUTH)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                HmtRealNameAuthPage(onClosePage = {
                    finish()
                })

                EventBlock()

                showLoadingDialog(boolean = viewModel.checkingStatus, onDismiss = { viewModel.checkingStatus = false })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before the check stops later resumes from running the check again.
        if (viewModel.preCheckPassed) {
            viewModel.preCheckPassed = false
            viewModel.checkRealNameStatus(self())
        }
    }
}
