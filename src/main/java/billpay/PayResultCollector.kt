/*
 * Turns each BillPayEvent into an action. Four payment kinds start a payment through PayProvider,
 * and errors show a toast. Only the balance and Alipay payments get a close callback here, and
 * both callbacks re-check the bill status. BillPayDialogBlock collects the view model's events
 * with an instance of this class.
 */
package billpay

import android.content.Context
import app.billpay.BillPayEvent
import app.billpay.BillPayViewModel
import app.common.showToast
import app.pay2.PayProvider
import kotlinx.coroutines.flow.FlowCollector

class PayResultCollector(
    private val context: Context,
    private val viewModel: BillPayViewModel,
) : FlowCollector<BillPayEvent> {
    override suspend fun emit(value: BillPayEvent) {
        when (value) {
            is BillPayEvent.EPayBalancePay -> {
                PayProvider.createBalancePayment(value.element) {
                    closePayError()
                }.initialize(context)
            }

            is BillPayEvent.EPayH5Pay -> {
                // If no pay method is selected, the bank card id passed is null.
                PayProvider.createH5Payment(value.element, viewModel.payMethodState?.bankCardId).initialize(context)
            }

            is BillPayEvent.AlipayPay -> {
                PayProvider.createPayment(value.element.orderInfo) {
                    closePayAlert()
                }.initialize(context)
            }

            is BillPayEvent.WeChatPay -> {
                PayProvider.createWxPayment(value.element).initialize(context)
            }

            is BillPayEvent.ErrorMessage -> {
                showToast(context, value.message)
            }
        }
    }

    /**
     * Called from the Alipay payment's callback. It does the same thing as closePayError.
     */
    private fun closePayAlert() {
        // 返回当前直接检查状态
        viewModel.checkBillStatus()
    }

    private fun closePayError() {
        // 返回当前直接检查状态
        viewModel.checkBillStatus()
    }
}
