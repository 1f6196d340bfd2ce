package billpay

import android.content.Context
import app.billpay.BaseMessageData
import app.billpay.BillPayViewModel
import app.common.showToast
import app.pay2.PayProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each view-model message to one action: launch the matching payment flow or show a toast.
 */
class PayResultCollector(
    private val context: Context,
    private val viewModel: BillPayViewModel,
) : FlowCollector<BaseMessageData> {
    override suspend fun emit(value: BaseMessageData) {
        when (value) {
            is BaseMessageData.BalancePayMessage -> {
                // Balance and generic payments recheck the bill when their callback fires. H5 and
                // WeChat flows pass no callback and rely on the resume check instead.
                PayProvider.createBalancePayment(value.element) {
                    closePayError()
                }.launch(context)
            }

            is BaseMessageData.H5PayMessage -> {
                // The bank card id may be null when no method is selected.
                PayProvider.createH5Payment(value.element, viewModel.payMethod?.bankCardId).launch(context)
            }

            is BaseMessageData.PaymentMessage -> {
                PayProvider.createPayment(value.payInfo.text) {
                    closePayAlert()
                }.launch(context)
            }

            is BaseMessageData.WxPayMessage -> {
                PayProvider.createWxPayment(value.element).launch(context)
            }

            is BaseMessageData.ToastMessage -> {
                showToast(context, value.text)
            }
        }
    }

    private fun closePayAlert() {
        // 返回当前直接检查状态
        viewModel.checkBillStatus()
    }

    private fun closePayError() {
        // 返回当前直接检查状态
        viewModel.checkBillStatus()
    }
}
