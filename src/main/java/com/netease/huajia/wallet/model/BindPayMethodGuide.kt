/*
 * Holds a pay-method binding guide read by Moshi: title is required, while desc and methods may be
 * null or absent.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.pay.PayMethod

@JsonClass(generateAdapter = true)
data class BindPayMethodGuide(
    @Json(name = "title")
    val title: String,

    @Json(name = "desc")
    val desc: String?,

    @Json(name = "methods")
    val methods: List<PayMethod>?,
)
