/*
 * Builds a Compose order-abort form screen on top of DalvoViaViewModel, which holds all of the
 * form's state. DalvoViaPage wraps the form in a scaffold with a back app bar and a loadable
 * wrapper that retries through loadAbortReasons. PageContent reads the view model's state into a
 * scrolling column and a fixed bottom bar, and it picks the seller or buyer amounts block from the
 * delivered flag. Every price edit goes through onPriceInput, which stores the text and then shows
 * a toast, loads the service fee or resets the amounts. Confirming checks the price against a
 * limit before submitDalvoVia is called.
 */
package order.abort.ui2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dalvovia.DalvoViaViewModel
import app.common.formatCurrencyTextWithOvs
import app.common.formatCurrencyValue
import app.common.textToCents
import app.common.toCents
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.order.fee.ServiceFeeFormatter
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import app.ui.spacer.LineSpacer
import appbar.AppBar
import appbar.NavigationIcon
import order.abort.ui.AbortDetailDescriptionBlock
import order.abort.ui.AbortFormItem
import order.abort.ui.DalvoViaBottomBar
import order.abort.ui.AbortReasonBlock
import order.abort.ui.BuyerAbortAmountsBlock
import order.abort.ui.CreateDalvoViaInfoBlock
import order.abort.ui.ForbiddenTip
import order.abort.ui.ReasonDetailBlock
import order.abort.ui.SellerAbortAmountsBlock
import order.abort.ui.refundAmountRow
import order.detail.R
import order.abort.ui.R as AbortUiR

/**
 * Created once at file level and shared by both fee rows, so recomposition does not build a new
 * PaddingValues each time.
 */
private val contentPadding = PaddingValues(8.dp)

@Composable
fun DalvoViaPage(viewModel: DalvoViaViewModel = viewModel(), onBackClicked: () -> Unit) {
    AppScaffold(
        topBar = {
            AppBar(
                title = stringResource(R.string.abort_order_title),
                navigationIcon = NavigationIcon.BACK,
                onNavigationClick = onBackClicked,
            )
        },
    ) {
        // AppLoadable gets the current load state, a setter that writes back into the view model,
        // a retry that calls loadAbortReasons, and the error message with null passed on as an
        // empty string.
        AppLoadable(
            viewModel.loadState.value,
            { viewModel.loadState.value = it },
            { viewModel.loadAbortReasons() },
            viewModel.loadErrorMessage.value ?: "",
        ) {
            // The form is composed only inside the loadable's content slot.
            PageContent(viewModel)
        }
    }
}

@Composable
private fun PageContent(viewModel: DalvoViaViewModel = viewModel()) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    Column {
        val scrollState = rememberScrollState()
        // weight(1f) gives the scrolling column only the height left over, so the bottom bar below
        // it stays on screen while the form scrolls.
        Column(modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(scrollState)) {
            GroupSpacer()
            CreateDalvoViaInfoBlock(
                coverUrl = viewModel.media?.url,
                orderShortNo = viewModel.subOrderNo,
                price = formatCurrencyValue(viewModel.orderAmount),
                refundText = stringResource(R.string.refund_tip),
                refundCode = viewModel.refundNo,
                refundId = viewModel.traceId,
                titleGradient = false,
            )
            LineSpacer()
            AbortReasonBlock(
                selectedReason = viewModel.selectedReason.value,
                refundReasonTitle = viewModel.abortReasonTitle.value,
                onClick = {
                    keyboardController?.hide()
                    viewModel.abortConfirmed.value = true
                },
            )
            // Reading the state into a local val lets the null check smart-cast it for
            // ReasonDetailBlock.
            val selectedReasonDetail = viewModel.selectedReasonDetail.value
            if (selectedReasonDetail != null) {
                ReasonDetailBlock(selectedReasonDetail = selectedReasonDetail)
            }
            // delivered must be set before this composes, because the !! throws if it is null.
            // When it is true, the seller amounts block is shown; when it is false, the buyer
            // block is shown.
            if (viewModel.delivered!!) {
                SellerAbortAmountsBlock(
                    userInputPrice = viewModel.refundPriceInput.value,
                    userMaxPrice = viewModel.totalAmountText.value,
                    userMode = false,
                    onNewPrice = {
                        onPriceInput(it, viewModel, context)
                    }
                ) {
                    // The bottom padding drops to 0dp when remarkText is non-blank, so the
                    // ForbiddenTip sits right under the amount; otherwise it is 8dp.
                    AbortFormItem(
                        PaddingValues(
                            start = 8.dp,
                            top = 8.dp,
                            end = 8.dp,
                            bottom = if (!viewModel.remarkText.value.isNullOrBlank()) 0.dp else 8.dp,
                        ),
                        stringResource(AbortUiR.string.refund_amount_title),
                    ) {
                        Text(
                            text = formatCurrencyTextWithOvs(viewModel.refundAmount.value, false),
                            color = AppTheme.colors.text.primary,
                            style = AppTheme.text.body,
                        )
                    }
                    ForbiddenTip(viewModel.remarkText.value)
                    // The fee breakdown is only shown while there is no remark.
                    if (viewModel.remarkText.value.isNullOrBlank()) {
                        Box(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
                            Column(
                                modifier = Modifier
                                    .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 12.dp)
                                    .background(AppTheme.colors.background.secondary, RoundedCornerShape(4.dp))
                            ) {
                                // The returned pair supplies the fee row's label (first) and hint
                                // (second), built here with the seller-final flag on and the
                                // buyer-pays-freight flag off.
                                val serviceFeePair = ServiceFeeFormatter.buildServiceFeeLabelPair(
                                    isSellerFinal = true,
                                    refundFeeFlag = viewModel.refundFeeFlag,
                                    orderSn = viewModel.orderSn.value,
                                    refundWay = viewModel.refundNote.value,
                                    context = context,
                                    isFreightPaidByBuyerFinal = false,
                                )

                                // The row's value text comes from refundPriceText and
                                // shippingFeeText, using the same two flags as the label above.
                                val serviceFeeText = ServiceFeeFormatter.formatServiceFeeText(
                                    isSellerFinal = true,
                                    refundFeeFlag = viewModel.refundFeeFlag,
                                    userInputPrice = viewModel.refundPriceText.value,
                                    freightText = viewModel.shippingFeeText.value,
                                    isFreightPaidByBuyerFinal = false,
                                )

                                refundAmountRow(
                                    label = serviceFeePair.first,
                                    hint = serviceFeePair.second,
                                    value = serviceFeeText,
                                    contentPadding = contentPadding,
                                )
                                // The second row shows serviceFeeAmount as formatted currency.
                                refundAmountRow(
                                    label = stringResource(AbortUiR.string.refund_service_fee),
                                    value = formatCurrencyTextWithOvs(viewModel.serviceFeeAmount.value, false),
                                    contentPadding = contentPadding,
                                )
                            }
                        }
                    }
                }
            } else {
                // The buyer path gets all of the refund state at once, and its price edits go
                // through the same onPriceInput as the seller path.
                BuyerAbortAmountsBlock(
                    userInputPrice = viewModel.refundPriceInput.value,
                    userMaxPrice = viewModel.totalAmountText.value,
                    refundFeeFlag = viewModel.refundFeeFlag,
                    orderSn = viewModel.orderSn.value,
                    refundNo = viewModel.refundNote.value,
                    sellerRemark = viewModel.refundPriceText.value,
                    refundWay = viewModel.refundWay.value,
                    refundDescription = viewModel.refundDescription.value,
                    refundPrice = viewModel.selectedRefundPrice.value,
                    remark = viewModel.remarkText.value,
                    onNewPrice = {
                        onPriceInput(it, viewModel, context)
                    }
                )
            }
            LineSpacer()
            // The lambdas in order set the description text, pick images, remove the image at the
            // given index, and preview an image.
            AbortDetailDescriptionBlock(
                viewModel.images,
                viewModel.descriptionInput.value,
                { viewModel.descriptionInput.value = it },
                {
                    // The keyboard is hidden before the image picker opens.
                    keyboardController?.hide()
                    viewModel.selectImages()
                },
                { viewModel.images.remove(viewModel.images[it]) },
                { viewModel.previewImage(it) },
            )
        }
        // canSubmit() is evaluated on each recomposition, so the button state follows the view
        // model's current values.
        DalvoViaBottomBar(
            freightText = viewModel.freightText.value,
            canSubmit = viewModel.canSubmit(),
            onConfirmClick = {
                // A refund above the allowed limit shows the over-limit prompt instead of submitting.
                val orderId = viewModel.orderId
                if (orderId != null && orderId > 0L) {
                    if (viewModel.refundPriceInput.value.textToCents() > orderId) {
                        viewModel.imageUploading.value = true
                        return@DalvoViaBottomBar
                    }
                } else if (viewModel.refundPriceInput.value.textToCents() > viewModel.orderAmount) {
                    // When orderId is null or not positive, the converted input is compared with
                    // orderAmount. For example, a converted value of 1500 against an orderAmount
                    // of 1000 sets the flag and returns, so submitDalvoVia is not reached.
                    viewModel.imageUploading.value = true
                    return@DalvoViaBottomBar
                }
                viewModel.submitDalvoVia()
            }
        )
    }
}

/**
 * onPriceInput is shared by both amount blocks. It first writes the input into the view model and
 * then either warns, fetches the fee, or clears the amounts.
 */
private fun onPriceInput(newPrice: String, viewModel: DalvoViaViewModel, context: Context) {
    // Re-emitting identical text returns early, so no repeat fee request or toast is triggered.
    if (newPrice == viewModel.refundPriceInput.value) return
    // The text is stored before it is validated, so the field keeps whatever was typed, even
    // over-limit or unparsable text; that is why the confirm handler checks the limit again.
    viewModel.refundPriceInput.value = newPrice
    // Only non-blank text that parses as a non-negative number goes on: "12.5" passes, while "",
    // "abc" and "-1" fall through to resetAmounts.
    if (newPrice.isNotBlank() && newPrice.toDoubleOrNull() != null && newPrice.toDouble() >= 0) {
        if (newPrice.toDouble().toCents() > viewModel.orderAmount) {
            // An over-limit price only shows a toast; no fee is loaded, and the amounts shown stay
            // as they were.
            viewModel.showToast(R.string.abort_price_over_limit, context)
        } else {
            // The raw input string is passed to loadServiceFee, not the converted cent value.
            viewModel.loadServiceFee(context, newPrice)
        }
    } else {
        // Any unusable input clears the derived amounts rather than leaving values from an earlier
        // price on screen.
        viewModel.resetAmounts()
    }
}
