/*
 * Holds one saved card as Moshi-readable and parcelable data: its token, brand, number text and a
 * recently-used flag.
 */
package com.netease.huajia.pay_api.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.text.SpacePadder

@Parcelize
@JsonClass(generateAdapter = true)
data class AntomCard(
    @Json(name = "card_token")
    val cardId: String,
    @Json(name = "card_brand")
    val cardBrand: String,
    @Json(name = "card_no")
    val cardNo: String,
    @Json(name = "recently_used")
    val recentlyUsed: Boolean,
) : Parcelable {

    /**
     * Joins the brand, the four asterisks after SpacePadder.padWithNarrowSpaces, and cardNo,
     * adding no other separator here.
     */
    fun getMaskedCardNo() = cardBrand + SpacePadder.padWithNarrowSpaces("****") + cardNo

}
