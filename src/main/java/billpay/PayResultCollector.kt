package billpay

import android.content.Context
import app.billpay.BillPayEvent
import app.billpay.BillPayViewModel
import app.common.showToast
import app.pay.AlipayPayment
import app.route.WebNavigator
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each view-model message to one action: launch the matching payment flow or show a toast.
 */
class PayResultCollector(
    private val context: Context,
    private val viewModel: BillPayViewModel,
) : FlowCollector<BillPayEvent> {
    override suspend fun emit(value: BillPayEvent) {
        when (value) {
            // The balance and WeChat flows have no payment entry in the build; like the H5 flow they
            // rely on the resume check.
            is BillPayEvent.EPayBalancePay, is BillPayEvent.WeChatPay -> Unit

            is BillPayEvent.EPayH5Pay -> {
                // NetEase Pay's cashier page, opened in the app's web view as the order confirmation does.
                WebNavigator.open(context, value.element.payUrl, isEPay = true)
            }

            is BillPayEvent.AlipayPay -> {
                AlipayPayment(value.element.orderInfo) {
                    closePayAlert()
                }.initialize(context)
            }

            is BillPayEvent.ErrorMessage -> {
                showToast(context, value.message)
            }
        }
    }

    private fun closePayAlert() {
        // 返回当前直接检查状态
        viewModel.checkBillStatus()
    }
}
