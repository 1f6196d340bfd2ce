/*
 * Hosts the wallet page: it renders the Compose wallet screen over a shared WalletViewModel and
 * turns the view model's route events into navigation, dialogs and loading states. Three
 * coroutines in the lifecycle scope run alongside the UI. One consumes route events, and two watch
 * the repository's account and detail flows so that each emission re-triggers a wallet refresh,
 * with detail changes also reloading trade records. A main-thread EventBus subscriber adds further
 * refresh paths. Personal withdrawals are gated by a permission check, observed with the activity
 * as lifecycle owner, that either opens the withdraw page or explains why it is closed.
 */
package com.netease.huajia.wallet.ui.wallet

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.dialog.BasicAlertDialogFragment
import app.event.CommonEvent
import app.ext2.launchOnMain
import resource.ResourceStatus
import app.route.WalletRouter
import common.CommonStrings
import app.theme.AppTheme
import app.wallet.ui.WalletPageScreen
import com.netease.huajia.wallet.network.response.WithdrawPermissionPayload
import com.netease.huajia.wallet.ui.withdraw.PersonalOrderWithdrawActivity
import app.common.showToast
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import uibase.LoadingBaseActivity
import wallet2.WalletEvent
import wallet2.WalletViewModel
import walletrepo.WalletRepo

class WalletActivity : LoadingBaseActivity() {
    /**
     * Scoped to this activity through viewModels(), so the Compose screen and the handlers below
     * share one instance that survives configuration changes.
     */
    private val viewModel: WalletViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched in its own coroutine because collecting the route channel suspends for as long
        // as the scope lives and would otherwise hold back the collectors below.
        lifecycleScope.launch { handleEvent() }

        lifecycleScope.launch {
            WalletRepo.accountsFlow.collect {
                // Only the emission matters; the collected accounts value is ignored.
                viewModel.refreshTrigger.trigger()
            }
        }

        lifecycleScope.launch {
            WalletRepo.detailFlow.collect {
                viewModel.refreshTrigger.trigger()
                // A detail change refreshes both the wallet summary and the trade record list.
                viewModel.refreshTradeRecord()
            }
        }

        setContent {
            AppTheme {
                WalletPageScreen(walletViewModel = viewModel)
            }
        }
    }

    private suspend fun handleEvent() {
        viewModel.routeChannel.collect { event ->
            when (event) {
                WalletEvent.BackEvent -> finish()
                is WalletEvent.RoutePageEvent -> {
                    // Pages are matched by string key; a key matching none of these branches does
                    // nothing.
                    when (event.page) {
                        "page_event_wallet_account" -> {
                            WalletRouter.startAccount(this)
                        }

                        "page_event_company_withdraw" -> {
                            WalletRouter.openWithdraw(
                                WalletRouter.WithdrawArgs(getSelfActivity(), supportFragmentManager, lifecycleScope)
                            )
                        }

                        "page_event_alipay_withdraw", "page_event_bank_card_withdraw" ->
                            lifecycleScope.launchOnMain {
                                // A new observer is attached on each withdraw tap; LOADING shows
                                // the spinner and the SUCCESS and ERROR branches dismiss it.
                                viewModel.checkPersonalOrderWithdrawPermission().observe(this@WalletActivity) { res ->
                                    when (res.status) {
                                        ResourceStatus.SUCCESS -> {
                                            val payload = res.data as WithdrawPermissionPayload
                                            // The tapped channel must match its own flag: a bank
                                            // card tap where only canAlipayC2CWithdraw is true
                                            // falls through to the dialog.
                                            if (event.page == "page_event_bank_card_withdraw" && payload.permission.canBankCardC2CWithdraw) {
                                                PersonalOrderWithdrawActivity.start(this@WalletActivity)
                                                dismissLoading()
                                                // Returning early skips the refusal dialog below.
                                                return@observe
                                            } else if (event.page == "page_event_alipay_withdraw" && payload.permission.canAlipayC2CWithdraw) {
                                                PersonalOrderWithdrawActivity.start(this@WalletActivity)
                                                dismissLoading()
                                                return@observe
                                            }
                                            // Reached when the tapped channel's flag is false; the
                                            // dialog shows the reason carried in the payload.
                                            BasicAlertDialogFragment.FACTORY.create(
                                                message = payload.permissionCloseMsg,
                                                confirmButtonText = getString(CommonStrings.got_it),
                                                cancelable = true,
                                            ).show(supportFragmentManager)
                                            dismissLoading()
                                        }

                                        ResourceStatus.ERROR -> {
                                            // A null message becomes empty toast text.
                                            showToast(this@WalletActivity, res.message.orEmpty())
                                            dismissLoading()
                                        }

                                        ResourceStatus.LOADING -> showLoading()
                                    }
                                }
                            }
                    }
                }

                is WalletEvent.WalletDetailPageEvent -> {
                    WalletRouter.startTradeDetail(this, event.item.id,)
                }

                // Close events take no action in this activity.
                WalletEvent.CloseEvent -> Unit
            }
        }
    }

    /**
     * Runs on the main thread, so the view model is called directly; types other than the two
     * handled are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Event type codes: 1 refreshes the wallet, 24 reloads the pay accounts
        when (event.type) {
            1 -> viewModel.refreshTrigger.trigger()
            24 -> viewModel.loadPayAccount()
        }
    }
}
