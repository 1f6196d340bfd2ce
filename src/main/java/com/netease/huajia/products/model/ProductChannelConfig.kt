package com.netease.huajia.products.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The product channels a seller picks from (the filter payload's and the product params' "channels"):
 * the channels, how many sub channels may be picked, and the tip shown while editing.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ProductChannelConfig(
    @Json(name = "channels")
    val channels: List<ProductChannel>?,
    @Json(name = "sub_channels_max_count")
    val subChannelsMaxCount: Int?,
    @Json(name = "channel_edit_tips")
    val channelEditTips: String?,
) : Parcelable
