/*
 * Holds the display values of the expected salary input block; the service fee fields default to
 * null and the input length is unbounded unless set.
 */
package app.checkstation

/**
 * 预期薪水输入块状态。
 *
 * 包含用于展示预期薪水与服务费信息栏的字段。
 */
data class ExpectedSalaryInputBlockState(
    val expectedSalaryCnyText: String,
    val shouldShowServiceInfoBar: Boolean = false,
    val actualSalaryText: String? = null,
    val serviceFeeRate: Double? = null,
    val maxServiceFeeRate: Double? = null,
    val serviceFeeTip: String? = null,
    val expectedSalaryTitle: String? = null,
    val expectedSalaryHint: String? = null,
    val priceInputLength: Int = Int.MAX_VALUE,
) {
    companion object
}
