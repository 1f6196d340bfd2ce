/*
 * Wraps one required pay_url string, mapped from JSON and passable in Android parcels.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class FrontPayResponse(
    @Json(name = "pay_url")
    val payUrl: String
) : Parcelable
