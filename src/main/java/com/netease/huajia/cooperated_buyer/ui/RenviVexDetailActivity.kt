/*
 * Shows details for one cooperated buyer, whose user id arrives in the intent as a StringArg.
 * onCreate asks the view model to load that buyer, starts collecting label and remark updates from
 * the repository, and then sets the Compose content. The detail page receives two callbacks: one
 * opens the label and remark editor with the current values, the other shows the chat session
 * dialog. The sharing dialog is composed next to the scaffold whenever a chat session exists.
 */
package com.netease.huajia.cooperated_buyer.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.layout.AppScaffold
import app.route.ModifyLabelAndRemarkLauncher
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import achievement.cooperatedBuyerDetailPage
import buyer.achievement.EternalLoveSharingDialog as showSharingDialog
import buyers.RenviVexDetailViewModel
import daltevex.RenviVexRepository
import com.netease.huajia.R
import kotlinx.coroutines.launch

class RenviVexDetailActivity : AlertActivity() {
    /**
     * Read lazily from the intent on first use. The !! throws if the activity was started without
     * a StringArg, which is the form start supplies.
     */
    private val args by lazy { ActivityNavigator.getArgs<StringArg>(intent)!! }
    private val viewModel by viewModels<RenviVexDetailViewModel>()

    companion object {
        // Packs the buyer id into the intent in the StringArg form that args expects.
        fun start(context: Context, buyerUserId: String) {
            ActivityNavigator.startActivity(context, ActivityNavigator.createExtraIntent(context, RenviVexDetailActivity::class.java.name, StringArg(buyerUserId)))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadBuyer(args.value)
        coroutineScope.launch {
            // Pick up label and remark changes made for the buyer shown here
            RenviVexRepository.labels.collect {
                // Only an entry whose userId matches the loaded buyer's uid is used. When no entry
                // matches, this emission leaves the screen unchanged.
                val changedBuyer = it.firstOrNull { buyer->
                    buyer.userId == viewModel.buyerInfo?.buyer?.uid
                } ?: return@collect
                // copy keeps the rest of the buyer info and replaces only the labels and the
                // remark.
                viewModel.setBuyerInfo(viewModel.buyerInfo?.copy(buyerLabels = changedBuyer.buyerLabels, buyerRemark = changedBuyer.remark))
            }
        }
        setContent {
            composeContent()
        }
    }


    @Composable
    private fun composeContent() {
        AppTheme {
            composeScaffold()
        }
    }

    @Composable
    private fun composeScaffold() {
        AppScaffold(
            topBar = {
                composeTopBar()
            },
        ) {
            composeBody(it)
        }
        // Composed on each recomposition while chatSession is non-null.
        viewModel.chatSession?.let {
            showSharingDialog(state = it)
        }
    }

    @Composable
    private fun composeTopBar() {

        AppCommonTopAppBar(title = stringResource(R.string.cooperated_buyer), onNavigationClick = ::finishActivity,)
    }

    private fun finishActivity() {
        finish()
    }

    @Composable
    private fun composeBody(paddingValues: PaddingValues) {
        cooperatedBuyerDetailPage(viewModel, ::editLabelsAndRemark, ::showSessionDialog)
    }

    private fun editLabelsAndRemark() {

        // Seeds the editor with the buyer id from the intent and the labels and remark currently
        // shown. The collector in onCreate is what applies label and remark changes to this
        // screen.
        ModifyLabelAndRemarkLauncher.launch(this, ModifyLabelAndRemarkLauncher.ModifyLabelAndRemarkLaunchArgs(uid = args.value, remark = viewModel.buyerInfo?.buyerRemark, selectedLabels = viewModel.buyerInfo?.buyerLabels))
    }

    private fun showSessionDialog() {
        // Does nothing when no chat session has been set.
        viewModel.chatSession?.showDialog(self())
    }
}
