/*
 * Keeps a donate order detail screen's state in Compose mutable states and updates it from network
 * calls launched in viewModelScope. setLaunchArgs must run before any request, because every
 * request reads the order id from launchArgs. loadDonateDetail does the first load: it fills
 * detail, extras and the optional amount-input state through bindPayloads and moves loadState out
 * of LOADING. cancelDonate and both pay callbacks then call refreshPage, which re-fetches the
 * order but replaces only detail. Payment itself is delegated to the shared DonatePayState, and
 * submitting marks that some request is in flight.
 */
package donate.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2
import app.route.CreateElbeTroNavigator.ElbeTroDetailArgs
import app.tracking.EventTracker
import com.netease.huajia.order_donate.model.ElbeTroDetail
import com.netease.huajia.order_donate.model.ElbeTroDetailPayloads
import donate.order.DonateOrderApi
import kotlinx.coroutines.launch
import orders.price.ExpectedAmountInputBlockState
import resources.StringRes

class DonateDetailViewModel : ViewModel() {

    /**
     * Holds the order id for every request; loadDonateDetail returns early while it is unset, but
     * cancelDonate, previewPay and refreshPage require it to be set.
     */
    private var launchArgs: ElbeTroDetailArgs? = null

    /**
     * Only loadDonateDetail moves this to LOADED or ERROR_CAN_BE_RETRIED; refreshPage leaves it
     * unchanged.
     */
    val loadState = mutableStateOf(LoadState.LOADING)

    /**
     * Filled only when the first load fails, alongside ERROR_CAN_BE_RETRIED.
     */
    val errorMessage = mutableStateOf("")

    val detail = mutableStateOf<ElbeTroDetail?>(null)

    /**
     * Written only by bindPayloads, so a later refreshPage does not update it.
     */
    val extras = mutableStateOf<ElbeTroDetailPayloads.Extras?>(null)

    /**
     * True while a cancel, pay or refresh request is running.
     */
    val submitting = mutableStateOf(false)

    val showDialog = mutableStateOf(false)

    /**
     * One instance per view model, so every previewPay call reuses the same lazily created pay
     * manager.
     */
    val payState = DonatePayState()

    /**
     * UI state for ExpectedAmountInputBlock.
     */
    val uiState = mutableStateOf<ExpectedAmountInputBlockState?>(null)

    fun setLaunchArgs(args: ElbeTroDetailArgs) {
        launchArgs = args
    }

    /**
     * If showArtistPayRate is false or extras is null, uiState is not written and keeps its
     * previous value, which is null on the first load.
     */
    private fun bindPayloads(payloads: ElbeTroDetailPayloads, context: Context) {
        detail.value = payloads.donateDetail
        extras.value = payloads.extras

        // Create ExpectedAmountInputBlockState if showArtistPayRate is true
        val ext = payloads.extras
        if (ext?.showArtistPayRate == true) {
            val detail = payloads.donateDetail
            // Text fields fall back to an empty string when their cents are null, while the two
            // service-fee texts stay null.
            uiState.value =
                ExpectedAmountInputBlockState(
                    expectedAmountCnyText = detail.resultPriceCents?.let { formatCurrencyValue(it) } ?: "",
                    expectedAmountInputFieldTitle = context.getString(StringRes.priceLabel),
                    expectedAmountPriceInputCentsMax = 999900L, // 9999.00 in cents
                    actualAmountTitle = context.getString(StringRes.checkingModeLabel),
                    actualAmountCnyText = detail.incomeCents?.formatCurrency() ?: "",
                    serviceFeePercent = detail.sellerServiceFeePercent,
                    serviceFeeCnyText = detail.sellerServiceFeeCents?.formatCurrency(),
                    serviceFeeBeforeBigAmountDiscountCnyText = detail.serviceFeeBeforeBigAmountDiscountCents?.formatCurrency(),
                    bigAmountServiceFeeDesc = ext.bigAmountServiceFeeDesc,
                    bigAmountServiceFeeTip = ext.bigAmountServiceFeeTip,
                )
        }
    }

    fun cancelDonate(context: Context) {
        submitting.value = true
        viewModelScope.launch {
            // A FailureResult shows its message. A result matching neither branch also reaches the
            // line that clears submitting.
            val r = DonateOrderApi.cancelOrder(launchArgs!!.donateOrderId)
            when (r) {
                is FailureResult<*> -> {
                    context.showToast(r.message)
                }
                is ApiResponse2 -> {
                    context.showToast(context.getString(StringRes.cancelSucceeded))
                    refreshPage(context)
                    return@launch
                }
            }
            // Runs after the toast when no refresh was started; after a successful cancel,
            // refreshPage clears the flag once its reload ends.
            submitting.value = false
        }
    }

    /**
     * Does not touch submitting. Its result sets loadState, and a successful result binds the full
     * payloads, unlike refreshPage.
     */
    fun loadDonateDetail(context: Context) {
        if (launchArgs?.donateOrderId == null) return
        viewModelScope.launch {
            val r = DonateOrderApi.getOrderDetail(launchArgs!!.donateOrderId)
            when (r) {
                is AlertResult -> {
                    errorMessage.value = r.message
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                }
                is OkResponse -> {
                    bindPayloads(r.data!!, context)
                    loadState.value = LoadState.LOADED
                }
            }
        }
    }

    /**
     * submitting is cleared once the preview has been fetched and the pay manager initialized, not
     * when payment ends. The callbacks run later and start refreshPage, which sets the flag again.
     */
    fun previewPay(context: Context) {
        submitting.value = true
        viewModelScope.launch {
            payState.previewPay(
                context = context,
                donateOrderId = launchArgs!!.donateOrderId,
                onPaySuccessfullyConfirm = {
                    val tags = detail.value?.contentTags ?: emptyList()
                    EventTracker.logRetroactiveSucceedClick(context, tags)
                    refreshPage(context)
                },
                onCreateBillSuccess = {
                    refreshPage(context)
                },
            )
            submitting.value = false
        }
    }

    /**
     * A failure shows only a toast and keeps the current detail; a success replaces detail but not
     * extras, uiState or loadState.
     */
    fun refreshPage(context: Context) {
        submitting.value = true
        viewModelScope.launch {
            val r = DonateOrderApi.getOrderDetail(launchArgs!!.donateOrderId)
            when (r) {
                is AlertResult -> {
                    context.showToast(r.message)
                }
                is OkResponse -> {
                    detail.value = r.data!!.donateDetail
                }
            }
            submitting.value = false
        }
    }
}
