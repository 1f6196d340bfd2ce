/*
 * Runs a wallet migration flow whose only UI is dialogs. On creation it asks the server to prepare
 * the migration and, depending on the reply, shows a server alert, a real-name-required dialog or
 * a guide dialog, or hands an SDK scheme to the Epay payment helper; a successful payment then
 * triggers a confirm call and an account refresh. The coroutines write three Compose state fields
 * that PageContent reads to decide which dialog is on screen. Most paths end by finishing the
 * activity, and a recreated instance finishes at once.
 */
package com.netease.huajia.wallet.ui.migration

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.dialog.AlertDialogPresenter
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.network.AlertResult
import app.network.OkResponse
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import common.CommonStrings
import app.route.WalletRouter
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.wallet.network.response.WalletMigrationPreparePayload
import kotlinx.coroutines.launch
import wallet.WalletMigrationApi
import walletrepo.WalletRepo

@Suppress("FunctionName")
internal class WalletMigrationActivity : AlertActivity() {
    private companion object

    /**
     * While true, the loading dialog is shown. Every coroutine branch resets it before returning
     * or finishing.
     */
    private var loading by mutableStateOf(false)

    private var guideInfo by mutableStateOf<WalletMigrationPreparePayload.GuideInfo?>(null)

    private var notEligible by mutableStateOf(false)

    @Composable
    private fun PageContent() {
        // Dismissing the loading dialog abandons the whole flow, not just the dialog, so the
        // activity closes even if a request is still running.
        showLoadingDialog(loading) {
            loading = false
            finish()
        }
        // Set only when the prepare payload says the user has no Epay real-name record. The
        // positive action opens the support page.
        if (notEligible) {
            basicAlertDialog(
                title = stringResource(R.string.wallet_migration_real_name_required_title),
                description = AnnotatedString(stringResource(R.string.wallet_migration_real_name_required_message)),
                onDismiss = {
                    finish()
                },
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                positiveText = stringResource(R.string.wallet_migration_real_name_required_action),
                onPositiveClicked = {
                    WalletRouter.openSupport(self())
                    finish()
                },
                negativeText = stringResource(CommonStrings.cancel)
            )
        }
        // Shown when the prepare payload carries a guide. The positive action routes guideUri
        // through the app link helper and then closes this activity.
        guideInfo?.let { guideInfo ->
            basicAlertDialog(
                title = stringResource(R.string.wallet_migration_guide_title),
                description = AnnotatedString(guideInfo.guideText),
                onDismiss = {
                    finish()
                },
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                positiveText = stringResource(R.string.wallet_migration_guide_action),
                onPositiveClicked = {
                    getAppLinkHelper().dispatchUri(self(), guideInfo.guideUri)
                    finish()
                },
                negativeText = stringResource(CommonStrings.cancel)
            )
        }
    }

    /**
     * Called only after the Epay SDK reports PayResult.Success. An AlertResult shows its message
     * and closes without refreshing accounts.
     */
    private fun notifyUserMigrationCompleted() {
        lifecycleScope.launch {
            loading = true
            val resp = WalletMigrationApi.confirmMigration()
            if (resp is AlertResult<*>) {
                showToastOrEmpty(resp.message)
                loading = false
                finish()
                return@launch
            }
            // Reached only on a non-alert confirm response, so cached accounts are reloaded only
            // after the server has accepted the confirmation.
            WalletRepo.refreshAccounts()
            showToastOrEmpty(getString(R.string.wallet_migration_completed))
            loading = false
            finish()
        }
    }

    private fun prepareMigration() {
        lifecycleScope.launch {
            loading = true
            when (val resp = WalletMigrationApi.prepareMigration(false)) {
                is AlertResult<WalletMigrationPreparePayload> -> {
                    val alert = resp.alert
                    if (alert != null) {
                        AlertDialogPresenter.show(
                            alert = alert,
                            activity = self(),
                            fragmentManager = supportFragmentManager,
                            onDismissed = {
                                finish()
                            }
                        )
                    } else {
                        // With no structured alert to present, only the response message is
                        // toasted.
                        showToastOrEmpty(resp.message)
                        finish()
                    }
                }

                is OkResponse<WalletMigrationPreparePayload> -> {
                    // The double-bang assumes an OkResponse always carries data; a null here
                    // throws.
                    val data = resp.data!!
                    // The checks run in a fixed order: real name, then guide, then status. For
                    // example, a payload with epayRealName false and a guide shows only the
                    // not-eligible dialog.
                    if (!data.epayRealName) {
                        notEligible = true
                        loading = false
                        return@launch
                    }
                    // Loading is cleared here because return@launch skips the reset at the end of
                    // the coroutine.
                    data.guide?.let {
                        guideInfo = it
                        loading = false
                        return@launch
                    }
                    // Both non-null statuses mean the migration already went through, so the user
                    // is only told it is complete.
                    when (data.migrationStatus) {
                        WalletMigrationPreparePayload.MigrationStatus.USER_CONFIRMED -> {
                            showToastOrEmpty(getString(R.string.wallet_migration_completed))
                            finish()
                        }

                        WalletMigrationPreparePayload.MigrationStatus.BALANCE_MIGRATED -> {
                            showToastOrEmpty(getString(R.string.wallet_migration_completed))
                            finish()
                        }

                        null -> {
                            val sdkScheme = data.sdkScheme
                            if (sdkScheme != null) {
                                // Cleared before the handoff because the SDK takes over the screen
                                // and the early return skips the final reset.
                                loading = false
                                EpayPaymentHelper.payUe(self(), sdkScheme) { result ->
                                    when(result) {
                                        PayResult.Success -> {
                                            notifyUserMigrationCompleted()
                                        }
                                        else -> {
                                            finish()
                                        }
                                    }
                                }
                                return@launch
                            }
                            // With no status and no scheme, there is nothing to do.
                            finish()
                        }
                    }
                }
            }
            // Reached by the alert branches and the two completed-status branches.
            loading = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag written in onSaveInstanceState makes any recreated instance finish instead of
        // calling prepareMigration a second time.
        if (savedInstanceState?.getBoolean("from_restart", false) == true) {
            finish()
            return
        }
        setContent {
            AppTheme {
                PageContent()
            }
        }
        prepareMigration()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("from_restart", true)
        super.onSaveInstanceState(outState)
    }
}
