package com.netease.huajia.gift_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of accepting a gift: the text shown after acceptance and the url of the confirmation dialog.
 * */
@JsonClass(generateAdapter = true)
data class GiftAcceptPayload(
    @Json(name = "accept_gift_ret_desc")
    val acceptedText: String?,
    @Json(name = "url")
    val acceptedConfirmDialogUrl: String?
)
