/*
 * Describes one delivery stage: a required name plus optional pay percentage text, default flag
 * and price in cents. It is read from JSON and can be passed between Android components as a
 * Parcelable.
 */
package com.netease.huajia.core.model.delivery

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class DeliveryStage(
    @Json(name = "name")
    val name: String,
    @Json(name = "pay_percent")
    val payPercentage: String? = null,
    @Json(name = "default")
    val isDefault: Boolean? = null,
    @Json(name = "result_price")
    val priceCents: Long? = null,
) : Parcelable {
  companion object {
    /**
     * This is a getter, so each read builds a new list of five stages whose pay percentages rise
     * from 20 to 100 in steps of 20.
     */
    val defaultStages: List<DeliveryStage>
      get() =
        listOf(
            DeliveryStage("\u8349\u7a3f", "20"),
            DeliveryStage("\u90e8\u5206\u7ebf\u7a3f", "40"),
            DeliveryStage("\u5b8c\u5168\u4e0a\u8272", "60"),
            DeliveryStage("\u7cbe\u4fee", "80"),
            DeliveryStage("\u7ec8\u7a3f", "100"),
        )
  }
}
