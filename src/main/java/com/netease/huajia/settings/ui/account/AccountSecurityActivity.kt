/*
 * Hosts the account security page with Compose and keeps its data current. The page is themed and
 * bound to the activity's AccountSecurityViewModel. Each time the activity resumes, a coroutine
 * asks that view model to reload the account detail, so coming back from another screen shows
 * fresh data. The page's back action finishes the activity directly.
 */
package com.netease.huajia.settings.ui.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import accountsecurity.AccountSecurityPage
import app.alert.AlertActivity
import app.theme.AppTheme
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import settings.viewmodel.AccountSecurityViewModel

class AccountSecurityActivity : AlertActivity() {

    /**
     * viewModels() scopes this to the activity, so the page and the resume reload use the same
     * instance, and it outlives configuration changes.
     */
    private val viewModel: AccountSecurityViewModel by viewModels()

    @Composable
    private fun buildSecurityContent(activity: AccountSecurityActivity) = AppTheme {
        buildSecurityScaffold(activity)
    }

    @Composable
    private fun buildSecurityScaffold(activity: AccountSecurityActivity) = AccountSecurityPage(
        viewModel = activity.viewModel,
        onBackPressed =  { popBack(activity) },
    )

    private fun popBack(activity: AccountSecurityActivity) {
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            buildSecurityContent(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate, so no separate
        // initial load is needed.
        refreshDetail()
    }

    private fun refreshDetail() {
        // lifecycleScope cancels this load if the activity is destroyed before it completes.
        lifecycleScope.launch {
            viewModel.loadAccountDetail(this@AccountSecurityActivity)
        }
    }
}
