/*
 * Holds the observable Compose state behind a service-fee display, with each value in its own
 * MutableState so a write to one field notifies only that field's readers. clearBigAmountTips
 * resets the three big-amount fields together and leaves the rate, texts and seller flag as they
 * are.
 */
package app.order.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ServiceFeeState(
    val serviceFeeRate: MutableState<String?> = mutableStateOf(null),
    val serviceFeeText: MutableState<String?> = mutableStateOf(null),
    val actualSalaryValue: MutableState<String?> = mutableStateOf(null),
    val sellerBearServiceFee: MutableState<Boolean?> = mutableStateOf(true),
    val forbiddenNegotiationTip: MutableState<String?> = mutableStateOf(null),
    val releaseCouponDescText: MutableState<String?> = mutableStateOf(null),
    val serviceFeeBeforeBigAmountDiscountText: MutableState<String?> = mutableStateOf(null),
    val bigAmountServiceFeeDesc: MutableState<String?> = mutableStateOf(null),
    val bigAmountServiceFeeTip: MutableState<String?> = mutableStateOf(null),
) {
    fun clearBigAmountTips() {
        serviceFeeBeforeBigAmountDiscountText.value = null
        bigAmountServiceFeeDesc.value = null
        bigAmountServiceFeeTip.value = null
    }

    companion object
}
