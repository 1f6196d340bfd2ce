/*
 * Hosts the personal-order withdraw Compose page and keeps its view model's withdraw info current.
 * The view model is refreshed on each wallet accounts emission and on a bus event of type 24. Each
 * rating score emission runs the rating guide check, and toast events from the view model are
 * shown while the page is composed. The bus registration made in onCreate is undone in onDestroy.
 */
package com.netease.huajia.wallet.ui.withdraw

import app.alert.AlertActivity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.event.CommonEvent
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.UnitArg
import app.common.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rating.RatingStore
import ratingguide.RatingGuideDialog
import app.theme.AppTheme
import wallet.vm.PersonalOrderWithdrawViewModel
import wallet.vm.WithdrawEvent
import walletrepo.WalletRepo
import wallet.withdraw.page.PersonalOrderWithdrawPage

class PersonalOrderWithdrawActivity : AlertActivity() {
    companion object Launcher {
        fun start(context: Context) {
            // Navigation is by class name, with UnitArg because the page takes no arguments.
            ActivityNavigator.navigate(context, PersonalOrderWithdrawActivity::class.java.name, UnitArg)
        }
    }

    private val viewModel: PersonalOrderWithdrawViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(EventBus.getDefault()) {
            // The guard avoids registering the same subscriber twice, which EventBus rejects with
            // an exception.
            if (!isRegistered(this@PersonalOrderWithdrawActivity)) {
                register(this@PersonalOrderWithdrawActivity)
            }
        }

        // The view model is made here, before the page composes: made inside the first composition, its
        // state's first record belonged to that composition's snapshot and outranked the load's writes
        // from the IO thread made before the snapshot was applied (the page stayed loading).
        viewModel
        setContent {
            renderContent()
        }

        coroutineScope.launch {
            RatingStore.scoreFlow.collect {
                // Runs on every score emission; the dialog's check decides whether anything is
                // shown.
                RatingGuideDialog.checkShowRatingGuideDialog(this@PersonalOrderWithdrawActivity)
            }
        }

        coroutineScope.launch {
            WalletRepo.accountsFlow.collect {
                // Each accounts emission triggers a fresh withdraw info load.
                viewModel.refreshWithdrawInfo()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        with(EventBus.getDefault()) {
            // Pairs with the onCreate registration so the bus no longer holds this activity after
            // destroy.
            unregister(this@PersonalOrderWithdrawActivity)
        }
    }

    /**
     * MAIN delivery means the refresh below is started on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            // Any other event type is ignored.
            24 -> {
                viewModel.refreshWithdrawInfo()
            }
        }
    }

    @Composable
    private fun renderContent() {
        AppTheme {
            renderScreen()
        }
    }

    @Composable
    private fun renderScreen() {
        PersonalOrderWithdrawPage()

        // The Unit key starts one collector when this composable enters composition and cancels it
        // when it leaves.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is WithdrawEvent.SendToast -> {
                        showToast(event.msg)
                    }
                }
            }
        }
    }
}
