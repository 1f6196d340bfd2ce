/*
 * Builds two parts of the donate-creation screen that both read and write state on a
 * CreateDonateViewModel. PreviewPage renders the donation as it would look with a chosen skin,
 * above a bottom bar in preview mode, and closes the preview on back. DialogPanel hosts the
 * overlays, each shown or hidden by a view-model field, so other code opens or closes a dialog by
 * changing that field. The confirmation alert is where submission starts, through submit.
 */
package app.donate.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import app.loadable.LoadState
import common.CommonStrings
import resources.StringRes
import billpay.BillPayDialogBlock
import com.netease.huajia.order_donate_base.model.DonateDetailSkinConfig
import donate.viewmodel.CreateDonateViewModel
import orderhistory.ui.OrderHistoryDialog

@Composable
fun PreviewPage(
    config: DonateDetailSkinConfig,
    viewModel: CreateDonateViewModel,
) {
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the detail all height left after the bottom bar, so the bar stays at
        // the bottom of the column.
        Box(modifier = Modifier.weight(1f)) {
            // prepareInfo is force-unwrapped below, so this page must only be composed once
            // prepareInfo is set, or it throws.
            DonateDetailWithSkin(
                skinConfig = config,
                donateResultPriceCent = viewModel.formState.donateInfo.expectedAmountCnyValue,
                relatedOrder = viewModel.prepareInfo!!.relatedOrder,
                buyer = viewModel.prepareInfo!!.buyer.toBasicUser(),
                donateResultContent = viewModel.formState.remarksState.value,
                donateContent = viewModel.formState.mediaList,
                donateTip = null,
                createdTimeSeconds = System.currentTimeMillis() / 1000,
                onBackClicked = { viewModel.skinPreviewState.hidePreview() },
            )
        }

        BottomBarForBuyerCreateDonate(
            previewing = true,
            viewModel = viewModel,
        )
    }
    // Back press hides the preview instead of leaving the screen, the same as the detail's
    // onBackClicked.
    BackHandler {
        viewModel.skinPreviewState.hidePreview()
    }
}

@Composable
fun DialogPanel(
    viewModel: CreateDonateViewModel
) {
    val context: Context = LocalContext.current
    Box(
        modifier = Modifier.safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The order-history dialog exists only while summaryState holds a value. On confirm, the
        // chosen item's orderId and orderType become orderArgs and loadState is set to LOADING.
        viewModel.summaryState.value?.let {
            OrderHistoryDialog(
                visible = viewModel.previewing,
                viewModel = it,
                setShouldShowToFalse = {
                    viewModel.previewing = false
                },
                onConfirmClicked = {
                    viewModel.orderArgs = CreateDonateViewModel.OrderArgs(it.orderId, it.orderType)
                    viewModel.loadState.value = LoadState.LOADING
                }
            )
        }
        // Dismissing the loading dialog clears submitting.
        showLoadingDialog(viewModel.submitting) {
            viewModel.submitting = false
        }

        BillPayDialogBlock(viewModel.repository.payManager)

        // Shown while creating is true; only the positive button acts, calling submit with the
        // composition's Context, while cancel and dismiss do nothing here.
        baseAlertDialog(
            show = viewModel.creating,
            title = stringResource(StringRes.donate_submit_title),
            negativeText = stringResource(CommonStrings.cancel),
            positiveText = stringResource(StringRes.donate_submit_confirm),
            onPositiveCallBack = {
                viewModel.submit(context)
            },
            onNegativeCallBack = {},
            onDismissCallBack = {},
        )

    }

}
