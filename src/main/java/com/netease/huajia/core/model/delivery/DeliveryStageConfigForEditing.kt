/*
 * Holds the multi-stage delivery rules used while editing: a minimum price in cents, a minimum
 * percentage defaulting to 10, and the stages offered.
 */
package com.netease.huajia.core.model.delivery

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeliveryStageConfigForEditing(
    @Json(name = "min_price")
    val minPriceCentsForMultiStage: Long,
    @Json(name = "min_percent")
    val minPercentageForMultiStage: Int? = 10,
    @Json(name = "default")
    val selectableStages: List<DeliveryStage>,
) {
  companion object

  /**
   * Returns false for a null price; for example, 500 passes a minimum of 500.
   */
  fun meetsMinPrice(priceCents: Long?): Boolean {
    return priceCents != null && priceCents >= minPriceCentsForMultiStage
  }
}
