/*
 * Holds one nullable Int read from the JSON key ovs_detail_h5_max_version, defaulting to null.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderConfig(
    @Json(name="ovs_detail_h5_max_version")
    val _ovsProductDetailH5MaxVersion: Int? = null,
)
