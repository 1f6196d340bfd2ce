/*
 * Renders a Compose page where an order's refund request is filled in and submitted, with all form
 * state held in a shared DalvoViaViewModel. The page loads its data through a loadable wrapper,
 * then shows a scrolling form: order info, a reason picker, an amount block, and a
 * remark-and-images block. The amount block is the seller or the buyer variant, chosen by
 * partialRefund. Price edits go through onPriceChanged, which checks the text before asking the
 * view model for a service fee. The bottom bar runs checkRefundAmount, then an amount limit check,
 * and calls applyDalvoVia only if both pass.
 */
package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.projectdetail.vm.DalvoViaViewModel
import app.common.formatCurrencyText
import order.abort.ui.secondaryBackground
import app.common.formatCurrencyValue
import app.common.toCents
import app.layout.AppLoadableSync
import app.layout.AppScaffold
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import app.ui.spacer.WeakSpacer
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import order.abort.ui.AbortDetailDescriptionBlock
import order.abort.ui.DalvoViaBottomBar
import order.abort.ui.AbortReasonBlock
import order.abort.ui.AbortStrings
import order.abort.ui.BuyerAbortAmountsBlock
import order.abort.ui.CreateDalvoViaInfoBlock
import order.abort.ui.SellerAbortAmountsBlock
import order.abort.ui.AmountRow
import app.projectdetail.UiStringIds

/**
 * The default viewModel() is scoped to the nearest ViewModelStoreOwner, and the same instance is
 * passed down to the content so every block reads and writes one set of state.
 */
@Composable
fun DalvoViaPage(
    viewModel: DalvoViaViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
    onBackClicked: () -> Unit) {
    AppScaffold(topBar = { DalvoViaTopBar(onBackClicked) }) {
        DalvoViaContent(viewModel)
    }
}

@Composable
private fun DalvoViaTopBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(title = stringResource(
        UiStringIds.dalvoViaTitle),
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = onBackClicked)
}

@Composable
private fun DalvoViaContent(
    viewModel: DalvoViaViewModel
) {
    // Page content is shown only through the loadable wrapper, which calls getAbortReasonsAndTagAndTip
    // when a reload is requested.
    AppLoadableSync(
        state = viewModel.loadState.value,
        updateState = { viewModel.loadState.value = it },
        performLoad = { viewModel.getAbortReasonsAndTagAndTip() },
        errorWithRetryText = viewModel.errorMessage.value ?: ""
    ) {
        // PageContent is composed only inside the wrapper's content slot, so the form appears only
        // after the loadable wrapper shows its content.
        PageContent(viewModel)
    }
}

/**
 * When called from DalvoViaContent, the passed view model replaces this default, so both functions
 * share one instance.
 */
@Composable
private fun PageContent(
    viewModel: DalvoViaViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
    ){
        val keyboardController = LocalSoftwareKeyboardController.current
        val context = LocalContext.current

        Column {
            // weight(1f) gives the scrolling column the leftover height, which keeps
            // DalvoViaBottomBar pinned below it instead of scrolling away.
            Column(modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) {

                GroupSpacer()

                CreateDalvoViaInfoBlock(
                    viewModel.media?.url,
                    viewModel.orderId,
                    formatCurrencyValue(viewModel.refundAmount),
                    stringResource(UiStringIds.orderAmountLabel),
                    viewModel.payeeName,
                    viewModel.payeeAccount,
                    false,
                )

                FilledWeakSpacer()

                // Picking a reason hides the soft keyboard and sets canSubmit to true.
                AbortReasonBlock(
                    viewModel.selectedReason.value,
                    viewModel.reasonTitle.value,
                    onClick = {
                        keyboardController?.hide()
                        viewModel.canSubmit.value = true
                    }
                )

                // partialRefund must be non-null by the time content renders; a null value throws
                // a NullPointerException here.
                val isPartial = viewModel.partialRefund!!
                val refundInput = viewModel.refundInput.value
                // A null refundTotal shows an empty maximum rather than a formatted zero.
                val refundTotal = viewModel.refundTotal.value?.let { formatCurrencyValue(it) } ?: ""
                // A partial refund shows the seller block with input turned off and a service-fee
                // row; otherwise the buyer block is shown, with fee values taken from the view
                // model's state holders.
                if (isPartial) {
                    SellerAbortAmountsBlock(
                        inputAbortPriceCny = refundInput,
                        maxRefundPriceCny = refundTotal,
                        decimalPlaces = 1,
                        allowInput = false,
                        onInputChanged = {
                            onPriceChanged(it, viewModel, context)
                        },
                        calculationContent = {
                            Box(modifier = Modifier
                                .background(MaterialTheme.colors.background)
                                .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 12.dp)
                                .background(AppTheme.colors.secondaryBackground, RoundedCornerShape(4.dp))
                                .padding(horizontal = 0.dp, vertical = 6.dp),
                                 ) {
                                // The row shows refundServiceFee, which is refreshed by
                                // getServiceFee after a valid price edit.
                                AmountRow(
                                    title = stringResource(AbortStrings.serviceFeeTitle),
                                    value = viewModel.refundServiceFee.value.formatCurrencyText(),
                                )
                            }
                        },
                    )
                } else {
                    BuyerAbortAmountsBlock(
                        inputAbortPriceCny = refundInput,
                        maxRefundPriceCny = refundTotal,
                        decimalPlaces = 1,
                        payType = viewModel.paymentInfo,
                        buyerRefundServiceFeePercent = viewModel.freight.value.orEmpty(),
                        sellerRefundServiceFeePercent = viewModel.description.value,
                        calculatedBuyerRefundServiceFeeCny = viewModel.serviceFee.value,
                        calculatedSellerRefundServiceFeeCny = viewModel.refundPayment.value,
                        calculatedRefundPayPriceCny = viewModel.maxRefundText.value,
                        couponAmount = null,
                        forbiddenTip = null,
                        onInputChanged = {
                            onPriceChanged(it, viewModel, context)
                        }
                    )
                }

                WeakSpacer()

                // A long click removes the image at the clicked index from pickedImages, and
                // adding an image hides the keyboard before routing to the picker.
                AbortDetailDescriptionBlock(viewModel.pickedImages,
                    viewModel.reasonRemark.value,
                    onInputChanged = {
                        viewModel.reasonRemark.value = it
                    },
                    onAddImage = {
                        keyboardController?.hide()
                        viewModel.routePickOrderReasonImages()
                    },
                    onImageLongClick = {
                        viewModel.pickedImages.remove(viewModel.pickedImages[it])
                    },
                    onImageClick = {
                        viewModel.routeImageViewerPage(it)
                    })
            }

            // Checks run in a fixed order: checkRefundAmount, then the cents comparison, then
            // applyDalvoVia. For example, an input that converts to 1250 against a refundTotal of
            // 1000 stops before applyDalvoVia. A null refundTotal skips the limit check.
            DalvoViaBottomBar(viewModel.refundTip.value, true, onSubmitClicked = {
                if (viewModel.checkRefundAmount()) {
                    // A true result from checkRefundAmount stops the submission here, before the
                    // amount check and applyDalvoVia.
                    return@DalvoViaBottomBar
                }
                val refundInputCents = viewModel.refundInput.value.toCents()
                val maxRefundCents = viewModel.refundTotal.value
                if (maxRefundCents != null && refundInputCents > maxRefundCents) {
                    // An entered amount above the total sets the uploading flag and returns
                    // without calling applyDalvoVia.
                    viewModel.uploading.value = true
                    return@DalvoViaBottomBar
                }
                viewModel.applyDalvoVia()
            })
        }
    }

// Stores the entered price; a valid, non-negative price within the allowed amount updates the refund, otherwise the refund is reset.
private fun onPriceChanged(newPrice: String, viewModel: DalvoViaViewModel, context: Context) {
    // An unchanged value returns early, so the same text never triggers a second getServiceFee
    // call.
    if (newPrice == viewModel.refundInput.value) {
        return
    }
    // The raw text is stored before validation, so even rejected input stays visible in the field.
    viewModel.refundInput.value = newPrice
    // Blank text, text that does not parse, and negative numbers such as "-1" or "abc" all fall
    // through to resetRefundDisplay. "0" passes, because only values below 0.0 are rejected.
    if (!newPrice.isBlank() && newPrice.toDoubleOrNull() != null && !(newPrice.toDouble() < 0.0)) {
        // The entered price is converted to cents and compared as a Double with refundAmount. When
        // it is larger, a toast is shown and the fee is not recalculated, but the text stored
        // above remains.
        if (newPrice.toDouble().toCents().toDouble() > viewModel.refundAmount) {
            viewModel.toast(UiStringIds.refundExceedsLimit, context)
            return
        }
        // The raw string, not the converted cents, is passed on to getServiceFee along with the
        // context.
        viewModel.getServiceFee(context, newPrice)
        return
    }
    // Any invalid entry clears the refund display, so no stale fee or total stays on screen for
    // bad input.
    viewModel.resetRefundDisplay()
}
