/*
 * Turns each payment event from the order preview ViewModel into an action on the confirm-order
 * screen. WeChat, Alipay, H5 and balance events each build a payment through PayProvider and
 * launch its UI on the activity. Toast and blocked-alert events only show their message. The
 * callbacks handed to the Alipay and balance payments both end in the same order status check.
 */
package com.netease.huajia.product_order_preview

import app.pay2.PayProvider
import app.blockui.ErrorMessageDialog
import app.common.showToast
import kotlinx.coroutines.flow.FlowCollector

internal class OrderEventHandler(private val activity: ConfirmOrderActivity) : FlowCollector<OrderPreviewViewModel.PayEvent> {
    private fun onPaySuccess(activity: ConfirmOrderActivity) {
        ConfirmOrderActivity.checkOrderStatusStatic(activity)
    }

    private fun onPayFailure(activity: ConfirmOrderActivity) {
        ConfirmOrderActivity.checkOrderStatusStatic(activity)
    }

    override suspend fun emit(value: OrderPreviewViewModel.PayEvent) {
        when (value) {
            is OrderPreviewViewModel.PayEvent.WeChatPayEvent -> {
                // The WeChat payment gets no callback here, so this branch starts no order status
                // check.
                PayProvider.createWxPayment(value.wxPayElement).launchPayUi(activity)
            }

            is OrderPreviewViewModel.PayEvent.AlipayEvent -> {
                val payment = PayProvider.createPayment(
                    value.alipayElement.payload
                ) { onPaySuccess(activity) }
                payment.launchPayUi(activity)
            }

            is OrderPreviewViewModel.PayEvent.EPayH5Event -> {
                // The pay method is read when the event arrives; if none is selected, a null bank
                // card id is passed.
                val viewModel = ConfirmOrderActivity.getViewModelOf(activity)
                val payMethod = viewModel.selectedPayMethod.value
                val payment = PayProvider.createH5Payment(
                    value.h5Element, payMethod?.bankCardId
                )
                payment.launchPayUi(activity)
            }

            is OrderPreviewViewModel.PayEvent.EPayBalanceEvent -> {
                val payment = PayProvider.createBalancePayment(
                    value.payElement
                ) { onPayFailure(activity) }
                payment.launchPayUi(activity)
            }

            is OrderPreviewViewModel.PayEvent.ToastEvent -> {
                showToast(activity, value.message)
            }

            is OrderPreviewViewModel.PayEvent.BlockedAlertEvent -> {
                ErrorMessageDialog.showErrorMessage(
                    activity.supportFragmentManager, value.message
                )
            }
        }
    }
}
