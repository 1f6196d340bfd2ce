package app.negotiation.pay

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.common.formatCurrency
import app.pay3.findFirstEnabled
import billpay.BillPayDialogContent
import billpay.BillPayDialogParam
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.NegotiationPayBill
import pay.ui.SelectedPayMethod

/**
 * The negotiation pay sheet's content (no file held it), written from `PriceNegotiationPayDialog`'s call: the
 * bill shown in the build's bill pay content (amount, the buyer's service fee, coupon, the pay window), paying
 * with the chosen method. No bill, nothing shown.
 */
@Composable
internal fun ColumnScope.showDialogContent(
    bill: NegotiationPayBill?,
    payMethods: List<PayMethod>?,
    payAccount: PayAccountForOrder?,
    onPayClicked: (SelectedPayMethod) -> Unit,
    onDismiss: () -> Unit,
    couponName: String?,
    bigAmountServiceFeeDesc: String?,
    bigAmountServiceFeeTip: String?,
) {
    bill ?: return
    val payInfo = BillPayDialogParam.PayInfo(
        payAmountCents = bill.resultPriceCents,
        amountCentsWithoutServiceFee = bill.payPriceCents,
        serviceFeePercents = bill.buyerServiceFeePercent,
        serviceFeeValue = bill.buyerServiceFeeCents.formatCurrency(),
        stages = null,
        couponName = couponName,
        serviceFeeType = bill.serviceFeeType,
        serviceFeeBeforeBigAmountDiscountCents = bill.originalServiceFeeCents,
        bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
        bigAmountServiceFeeTip = bigAmountServiceFeeTip,
    )
    BillPayDialogContent(
        BillPayDialogParam(
            payInfo, payMethods?.findFirstEnabled(), payMethods, null, payAccount,
            bill.payDurationMillis.takeIf { it > 0L }, null, false,
        ),
        onPayClicked = { result -> result.selectedPayMethod?.let(onPayClicked) },
        setShouldShowToFalse = onDismiss,
    )
}
