/*
 * Holds the labels, hints, limits and optional fee and amount rows for an expected-amount input
 * block, with optional rows left null by default. The numeric amount is derived from the entered
 * text whenever it is read.
 */
package orders.price

import app.common.toCentsOrNull

data class ExpectedAmountInputBlockState(
  val expectedAmountCnyText: String,
  val expectedAmountInputFieldTitle: String = "",
  val expectedAmountInputFieldHint: String = "",
  val expectedAmountDecimalPlaces: Int = 0,
  val expectedAmountPriceInputCentsMax: Long = Long.MAX_VALUE,
  val changeAmountTitle: String? = null,
  val actualAmountTitle: String? = null,
  val serviceFeeTitle: String? = null,
  val changeAmountCnyText: String? = null,
  val actualAmountCnyText: String? = null,
  val serviceFeePercent: String? = null,
  val serviceFeeCnyText: String? = null,
  val priceInputLimitLength: Int = Int.MAX_VALUE,
  val serviceFeeBubble: String? = null,
  val serviceFeeBeforeBigAmountDiscountCnyText: String? = null,
  val bigAmountServiceFeeDesc: String? = null,
  val bigAmountServiceFeeTip: String? = null
) {
  /**
   * Recomputed from expectedAmountCnyText on every read rather than stored, so it stays in step
   * after copy(); it is null whenever toCentsOrNull returns null.
   */
  val expectedAmountCnyValue: Long? get() = expectedAmountCnyText.toCentsOrNull()

  companion object {
    fun getEmpty(): String = ""
  }
}
