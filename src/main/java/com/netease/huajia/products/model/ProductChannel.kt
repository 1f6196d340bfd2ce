package com.netease.huajia.products.model

import android.os.Parcelable
import com.netease.huajia.core.model.product.ProductSubChannel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A product channel with its sub-channels, in the shape ProductChannelJsonAdapter reads: id and
 * name are required, sub_channels and icon may be absent or null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ProductChannel(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "sub_channels")
    val subChannels: List<ProductSubChannel>?,
    @Json(name = "icon")
    val icon: String?,
) : Parcelable
