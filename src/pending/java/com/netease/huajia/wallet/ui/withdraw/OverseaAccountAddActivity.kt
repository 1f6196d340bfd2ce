/*
 * Shows a Compose screen for an OverseaAccountInfo and hands the saved account back to the caller.
 * onCreate copies any account passed in the launch argument into the view model before setting
 * content. On save, the page's callback packs the view model's current accountInfo into an
 * AccountAddResult, sets RESULT_OK and finishes. Back only triggers the default back press.
 */
package com.netease.huajia.wallet.ui.withdraw

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.theme.AppTheme
import com.netease.huajia.wallet.model.OverseaAccountInfo
import app.callback.ActivityCallbacks
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import page.overseaAccountAddPage
import wallet2.OverseaAccountViewModel

class OverseaAccountAddActivity : AlertActivity() {

    companion object {
        @Parcelize
        data class AccountAddResult(
            val accountInfo: OverseaAccountInfo
        ) : ActivityResult

        @Parcelize
        data class ActivityLaunchArg(
            val accountInfo: OverseaAccountInfo?
        ) : ActivityArgs

        /**
         * Binds ActivityLaunchArg and AccountAddResult to this activity's class name for callers
         * that launch it.
         */
        abstract class OverseaAccountAddContract :
            ExtraArgContract<ActivityLaunchArg, AccountAddResult>(OverseaAccountAddActivity::class.java.name),
            ActivityCallbacks<AccountAddResult>
    }

    private val viewModel: OverseaAccountViewModel by viewModels()

    /**
     * Lazy, so the intent is read on first use in onCreate.
     */
    private val launchArg by lazy { parseLaunchArg() }

    private fun parseLaunchArg(): ActivityLaunchArg {
        return ActivityNavigator.getArgs(intent)
    }

    // view content
    @Composable
    private fun AddAccountScreen() {
        AppTheme(darkStatusBar = false) {
            AddAccountContent()
        }
    }

    @Composable
    private fun AddAccountContent() {
        overseaAccountAddPage(
            onBack = { navigateBack() },
            onSave = { returnResult() }
        )
    }

    private fun navigateBack() {
        // No result is set on this path, so the caller receives no AccountAddResult.
        onBackPressed()
    }

    private fun returnResult() {
        // The account is read from the view model at save time, so it reflects whatever the page
        // last wrote.
        setResult(RESULT_OK, Intent().also {
            ActivityNavigator.putResult(it, AccountAddResult(viewModel.accountInfo.value))
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize with existing account info if available
        launchArg.accountInfo?.let { account ->
            viewModel.accountInfo.value = account
        }

        setContent {
            AddAccountScreen()
        }
    }
}
