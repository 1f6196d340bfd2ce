/*
 * Holds optional price bounds in cents and a delivery-day cap; hasAnyValue is true once any one is
 * non-null.
 */
package app.productfilter

/**
 * 筛选范围值对象
 */
data class ProductFilterValuesDM(
    val minPriceCents: Long? = null,
    val maxPriceCents: Long? = null,
    val maxDeliveryDays: Int? = null
) {
    fun hasAnyValue(): Boolean =
        minPriceCents != null || maxPriceCents != null || maxDeliveryDays != null
}
