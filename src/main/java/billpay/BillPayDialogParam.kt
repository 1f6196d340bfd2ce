/*
 * Holds the input for a bill payment dialog: the money breakdown, optional stages, the offered and
 * preselected pay methods, the account, remaining time and tip text. PayInfo keeps amounts in
 * whole cents as Long. Each StagePayOption carries its own PayInfo, so every option has a separate
 * breakdown.
 */
package billpay

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import app.order.file.PayType

/**
 * Most fields are nullable, and title defaults to null; autoPadNavigationBar has no default, so
 * every caller must set it.
 */
data class BillPayDialogParam(
    val payInfo: PayInfo,
    val selectedPayMethod: PayMethod?,
    val payMethods: List<PayMethod>?,
    val stagePayOptions: List<StagePayOption>?,
    val payAccount: PayAccountForOrder?,
    val payRemainingTimeMillis: Long?,
    val payTip: String?,
    val autoPadNavigationBar: Boolean,
    val title: String? = null
) {
    /**
     * Fee percent and fee value arrive as preformatted strings, not numbers, and
     * amountTitleWithoutServiceFee falls back to a fixed label.
     */
    data class PayInfo(
        val payAmountCents: Long,
        val amountCentsWithoutServiceFee: Long?,
        val amountTitleWithoutServiceFee: String = "订单金额",
        val serviceFeePercents: String?,
        val serviceFeeValue: String?,
        val stages: List<Stage>?,
        val couponName: String?,
        val serviceFeeType: PayType?,
        // 大额优惠相关
        val serviceFeeBeforeBigAmountDiscountCents: Long? = null, // 大额优惠前的服务费（分）
        val bigAmountServiceFeeDesc: String? = null, // 大额优惠服务费文案
        val bigAmountServiceFeeTip: String? = null, // 大额优惠服务费提示
    )

    data class Stage(
        val name: String,
        val isCurrentStage: Boolean,
        val percentValue: String?,
        val priceCents: Long?,
        val statusDescription: String?
    )

    /**
     * isSelected is stored on each option rather than as one index in the parent.
     */
    data class StagePayOption(
        val id: String,
        val title: String,
        val description: String?,
        val payInfo: PayInfo,
        val isSelected: Boolean
    )
}
