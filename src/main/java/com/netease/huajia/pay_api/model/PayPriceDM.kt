/*
 * Holds a currency string and a nullable recently_used flag that Moshi reads by key and Parcelize
 * can pass between components.
 */
package com.netease.huajia.pay_api.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class PayPriceDM(
    @Json(name = "currency")
    val currency: String,
    @Json(name = "recently_used")
    val recentlyUsed: Boolean?,
) : Parcelable
