/*
 * Holds a front payment response: a required pay_url plus optional app_params and sign strings,
 * parcelized and read from JSON.
 */
package com.netease.huajia.orders_base.model

import app.order.file.SealedParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EPayH5Element(
    @Json(name = "pay_url") val payUrl: String,
    @Json(name = "app_params") val appParams: String?,
    @Json(name = "sign") val sign: String?
) : SealedParcelable()
