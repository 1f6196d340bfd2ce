/*
 * Shows one wallet trade's details. The trade id is read from the intent and passed to the view
 * model before any UI is composed. Loading then goes through AppLoadableSync, which uses the view
 * model's load state, error text and fetchBillingDetail. A dialog lists associated trades when the
 * billing has any. A coroutine listens to view model events and closes the screen on
 * FinishActivity.
 */
package com.netease.huajia.wallet.ui.trade

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.layout.AppLoadableSync
import app.theme.AppTheme
import kotlinx.coroutines.launch
import app.nav.StringArg
import uibase.LoadingBaseActivity
import wallet.associatedtrade.AssociatedTradeDialog
import wallet.ui.trade.WalletTradeDetailPage
import com.netease.huajia.wallet.model.Billing
import wallet2.TradeDetailEvent
import wallet2.WalletTradeDetailViewModel

class WalletTradeDetailActivity : LoadingBaseActivity() {
    private val viewModel by viewModels<WalletTradeDetailViewModel>()

    // The trade id arrives as a StringArg parcelable under the "_arg" extra.
    private val tradeId by lazy {
        // Throws if the extra is absent or is not a StringArg; lazy delays this until onCreate
        // first reads tradeId.
        val arg: Parcelable = intent!!.getParcelableExtra<Parcelable>("_arg")!!
        (arg as StringArg).value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the id is set before the first composition can call
        // performLoad.
        viewModel.setBillingId(tradeId)
        observeEvents()
        setContent {
            AppTheme {
                AppLoadableSync(
                    state = viewModel.loadState,
                    updateState = { viewModel.loadState = it },
                    performLoad = viewModel::fetchBillingDetail,
                    errorWithRetryText = viewModel.errorMessage,
                ){
                    WalletTradeDetailPage(viewModel)
                }
                val billing: Billing? = viewModel.billing
                val associateTradeList = billing?.associatedBillings
                // Leaves the AppTheme block without a dialog while billing is null or has no
                // associated billings.
                if (associateTradeList.isNullOrEmpty()) return@AppTheme
                AssociatedTradeDialog(
                    visible =  viewModel.loading,
                    setShouldShowToFalse = { viewModel.loading = false },
                    billings = associateTradeList
                )
            }
        }
    }

    private fun observeEvents() {
        // Collection is bound to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.getEvents().collect { event ->
                when (event) {
                    TradeDetailEvent.FinishActivity -> {
                        finish()
                    }
                }
            }
        }
    }
}
