/*
 * Fetches a donate order's pay preview and uses it to configure a BillPayViewModel for the pay
 * dialog. A failed preview shows a toast and stops. A successful one sets the buyer-side service
 * fee display from serviceFeeType, preselects the first pay method and passes the amounts, account
 * and methods to the pay manager. The pay manager gets a callback that starts payment: it pays
 * through the pay amount info's id if one exists, and through the donate order otherwise. The
 * caller's onCreateBillSuccess runs after an OK response from either path, and
 * onPaySuccessfullyConfirm is passed through unchanged.
 */
package donate.viewmodel

import android.content.Context
import app.billpay.BillPayViewModel
import app.common.formatCurrency
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.PayType
import app.orders.PayOrderApi
import billpay.BillPayDialogParam
import com.netease.huajia.order_donate_base.model.DonateOrderId
import order.donate.DonateOrderApi
import resources.StringRes

/**
 * Holds the pay manager of a donate order and runs its pay preview flow.
 */
class DonatePayState {
    /**
     * Created on first access and kept for the life of this object, so each previewPay call
     * initializes the same instance again.
     */
    val payManager: BillPayViewModel by lazy { createPayManager() }

    private fun createPayManager(): BillPayViewModel = BillPayViewModel()

    suspend fun previewPay(
        context: Context,
        donateOrderId: DonateOrderId,
        onPaySuccessfullyConfirm: () -> Unit,
        onCreateBillSuccess: () -> Unit,
    ) {
        // A suspend call; DonateDetailViewModel runs it inside viewModelScope.
        val r = DonateOrderApi.fetchPayPreview(donateOrderId)
        when (r) {
            is AlertResult -> {
                context.showToast(r.message)
            }
            is OkResponse -> {
                val payInfo = r.data!!
                val payDialogExtras = payInfo.payAmountInfo
                // When the seller pays the fee, the buyer sees no percent and a fixed label
                // instead of an amount. Otherwise the buyer sees the percent and the formatted fee
                // cents.
                val buyerServiceFeeText: String?
                val buyerServiceFeePercent: String?
                if (payDialogExtras.serviceFeeType == PayType.SELLER_PAY) {
                    buyerServiceFeePercent = null
                    buyerServiceFeeText = context.getString(StringRes.sellerPaysServiceFee)
                } else {
                    buyerServiceFeePercent = payDialogExtras.buyerServiceFeePercent
                    buyerServiceFeeText = payDialogExtras.buyerServiceFeeCents.formatCurrency()
                }

                // Null when the list is empty, so the dialog then opens with no method selected.
                val initialPayMethod = payInfo.payMethods.firstOrNull()

                // payPriceCents serves as both the manager's amount and the dialog's pay amount. A
                // remaining pay time of 0 or less becomes null through takeIf.
                payManager.initialize(
                    payAmountCents = payDialogExtras.payPriceCents,
                    payAccount = payInfo.payAccount,
                    bill = null,
                    billPayDialogParam =
                        BillPayDialogParam(
                            payInfo =
                                BillPayDialogParam.PayInfo(
                                    payAmountCents = payDialogExtras.payPriceCents,
                                    amountCentsWithoutServiceFee = payDialogExtras.resultPriceCents,
                                    amountTitleWithoutServiceFee = context.getString(StringRes.priceLabel),
                                    serviceFeePercents = buyerServiceFeePercent,
                                    serviceFeeValue = buyerServiceFeeText,
                                    stages = null,
                                    couponName = payInfo.privilegeName,
                                    serviceFeeType = payDialogExtras.serviceFeeType,
                                    serviceFeeBeforeBigAmountDiscountCents = payDialogExtras.serviceFeeBeforeBigAmountDiscountCents,
                                    bigAmountServiceFeeDesc = payInfo.bigAmountServiceFeeDesc,
                                    bigAmountServiceFeeTip = payInfo.bigAmountServiceFeeTip
                                ),
                            selectedPayMethod = initialPayMethod,
                            payMethods = payInfo.payMethods,
                            stagePayOptions = null,
                            payAccount = payInfo.payAccount,
                            payRemainingTimeMillis = payDialogExtras.getRemainingPayMillis().takeIf { it > 0 },
                            payTip = null,
                            autoPadNavigationBar = true,
                        ),
                    createBillIfNotExist = { dialogParam ->
                        // With an id on the pay amount info, pay through it; otherwise pay the donate order
                        if (payDialogExtras.id != null) {
                            // Uses the method type of the method chosen in the dialog, or null if
                            // none is chosen.
                            val r =
                                PayOrderApi.postPayEntry(
                                    billId = payDialogExtras.id!!,
                                    payMethodType = dialogParam.payMethod?.methodType,
                                )
                            // The success callback runs only on OkResponse. The result is returned
                            // either way, so the pay manager also sees failures.
                            if (r is OkResponse) {
                                onCreateBillSuccess()
                            }
                            r
                        } else {
                            // Passes the whole chosen pay method rather than only its type.
                            val r =
                                DonateOrderApi.payOrder(
                                    orderId = donateOrderId,
                                    payMethod = dialogParam.payMethod,
                                )
                            // This matches the other branch: the callback runs only on OK, and the
                            // result is returned in every case.
                            if (r is OkResponse) {
                                onCreateBillSuccess()
                            }
                            r
                        }
                    },
                    onPaySuccessfullyConfirm = onPaySuccessfullyConfirm,
                )
            }
        }
    }
}
