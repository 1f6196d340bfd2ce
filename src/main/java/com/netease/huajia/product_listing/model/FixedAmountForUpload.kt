/*
 * Parcelable, Moshi-serializable fixed add-on for upload, pairing an optional premium-service item
 * ID with content text and a Long amount sent under the JSON key amount.
 */
package com.netease.huajia.product_listing.model

import android.os.Parcelable
import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class FixedAmountForUpload(
    @Json(name = "id")
    val id: PremiumService.AddedAmountItem.ID?,
    @Json(name = "content")
    val content: String,
    @Json(name = "amount")
    val amountCents: Long
) : Parcelable
