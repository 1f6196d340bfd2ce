/*
 * Carries the cent amounts, rate, coupon name and fee type shown by the pay dialog.
 */
package obbevo.ui

import app.order.file.PayType

data class PayDialogParam(
    val payPriceCents: Long,
    val payRate: String?,
    val priceCents: Long,
    val serviceFeeCents: Long,
    val couponName: String?,
    val serviceFeeType: PayType
)
