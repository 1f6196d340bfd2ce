/*
 * Wraps an optional layered background under the "bg" key and exposes its URLs, giving an empty
 * list when it is absent.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkinHomeBottomTab(
    @Json(name = "bg") val layerData: LayeredSkinData?
) {
    fun collectUrls(): List<String> = layerData?.collectUrls() ?: emptyList()
}
