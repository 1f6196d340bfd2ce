/*
 * Parcelable, Moshi-serializable multiplier add-on for upload: an optional premium-service
 * multiplied-item ID, its content text, and the multiple, which is kept as a String instead of a
 * number.
 */
package com.netease.huajia.product_listing.model

import android.os.Parcelable
import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MultipliedAmountForUpload(
    @Json(name = "id")
    val id: PremiumService.MultipliedAmountItem.ID?,
    @Json(name = "content")
    val content: String,
    @Json(name = "multiple")
    val multiple: String
) : Parcelable {
    companion object
}
