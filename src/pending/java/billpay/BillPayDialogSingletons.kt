/*
 * Builds a fixed sample BillPayDialogParam with two pay methods, two stages and a service fee,
 * then passes it to billPayDialog with empty callbacks. All values are hard-coded, so no state is
 * shared and no call order is needed.
 */
package billpay

import androidx.compose.runtime.Composable
import app.common.formatCurrency
import app.order.file.PayType
import app.pay3.PayChannel
import app.pay3.findFirstEnabled
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod

object BillPayDialogSingletons {
    /**
     * Being a val on an object, this lambda is created once and the same instance is reused.
     */
    val placeholderLambda: @Composable () -> Unit = { placeholderContent() }

    /**
     * Stored once like placeholderLambda, but private to this object.
     */
    private val billPayDialogLambda: @Composable () -> Unit = { previewDialog() }

    /**
     * Emits no UI.
     */
    @Composable
    private fun placeholderContent() {
    }

    @Composable
    private fun previewDialog() {
        // Sample total of 10500 cents, of which 500 is the service fee.
        val payAmountCents = 10500L
        val serviceFeeCents = 500L

        // 10500 − 500 = 10000 cents before the fee; 500 is 5% of 10000, matching
        // serviceFeePercents below.
        val payAmountWithoutServiceFeeCents = payAmountCents - serviceFeeCents
        // Neither method has a balance, and only the first sets balanceDeductFullyOffset to true.
        val payMethods = listOf(
            PayMethod.create(
                code = PayChannel.E_PAY_H5,
                name = "银行卡支付",
                balance = null,
                balanceDeductFullyOffset = true
            ),
            PayMethod.create(
                code = PayChannel.ALIPAY,
                name = "支付宝",
                balance = null,
                balanceDeductFullyOffset = false
            ),
        )
        // The fee text is formatted from the same 500 cents, so it stays in step with
        // serviceFeeCents.
        val serviceFeeValueText = formatCurrency(serviceFeeCents)
        // The second stage is the current one and the first shows a paid status; both use the full
        // 10500 cents as their price.
        val stages = listOf(
            BillPayDialogParam.Stage(
                name = "草稿",
                isCurrentStage = false,
                percentValue = "50",
                priceCents = payAmountCents,
                statusDescription = "已支付"
            ),
            BillPayDialogParam.Stage(
                name = "终稿",
                isCurrentStage = true,
                percentValue = "100",
                priceCents = payAmountCents,
                statusDescription = null
            ),
        )
        // The large-amount discount fields keep their null defaults, so this sample shows no such
        // discount.
        val payInfo = BillPayDialogParam.PayInfo(
            payAmountCents = payAmountCents,
            amountCentsWithoutServiceFee = payAmountWithoutServiceFeeCents,
            amountTitleWithoutServiceFee = "新增节点稿酬",
            serviceFeePercents = "5",
            serviceFeeValue = serviceFeeValueText,
            stages = stages,
            couponName = "真爱永恒Lv2特权卡",
            serviceFeeType = PayType.BUYER_PAY
        )

        // The selection comes from findFirstEnabled over the list above rather than being set by
        // hand.
        val selectedPayMethod = findFirstEnabled(payMethods)
        val payAccount = PayAccountForOrder.factory.create()
        // stagePayOptions is null, so the sample offers no stage choice, and 1 * 60 * 1000 gives
        // 60000 ms of remaining time.
        val currentValue = BillPayDialogParam(
            payInfo = payInfo,
            selectedPayMethod = selectedPayMethod,
            payMethods = payMethods,
            stagePayOptions = null,
            payAccount = payAccount,
            payRemainingTimeMillis = 1 * 60 * 1000L,
            payTip = "确认节点并支付下一节点稿酬后，画师将开始进行下一阶段的创作",
            autoPadNavigationBar = false
        )
        // Both callbacks are empty, so the sample ignores dismissal and confirmation.
        billPayDialog(
            x = currentValue,
            onDismiss = {},
            onConfirm = { _ -> }
        )
    }

}
