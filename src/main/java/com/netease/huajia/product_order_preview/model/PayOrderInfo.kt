/*
 * Holds one pay order's amounts, artist pay rate and channel fee texts as read from JSON, with
 * each property bound to a snake_case key such as result_price, and is Parcelable so it can travel
 * in an Intent or Bundle.
 */
package com.netease.huajia.product_order_preview.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable, so a key that is absent or null in the JSON leaves that property
 * null instead of failing.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class PayOrderInfo(
    @param:Json(name = "id")
    @property:Json(name = "id")
    val id: String?,
    @param:Json(name = "money")
    @property:Json(name = "money")
    val moneyCents: Long?,
    @param:Json(name = "result_price")
    @property:Json(name = "result_price")
    val resultPriceCents: Long?,
    @param:Json(name = "artist_pay_rate")
    @property:Json(name = "artist_pay_rate")
    val artistPayRate: Int?,
    @param:Json(name = "artist_service_fee")
    @property:Json(name = "artist_service_fee")
    val artistServiceFeeCents: Long?,
    @param:Json(name = "channel_fee")
    @property:Json(name = "channel_fee")
    val channelFeeCents: Long?,
    @param:Json(name = "channel_fee_desc")
    @property:Json(name = "channel_fee_desc")
    val channelFeeDesc: String?,
    @param:Json(name = "channel_fee_tips")
    @property:Json(name = "channel_fee_tips")
    val channelFeeTips: String?,
) : Parcelable
