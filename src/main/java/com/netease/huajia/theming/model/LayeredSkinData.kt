/*
 * Holds an optional list of skin layers and flattens every image URL they reference into one list.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayeredSkinData(
    @Json(name = "layers") val layers: List<SkinLayerItem>?
) {
    /**
     * URLs come out layer by layer and entry by entry, light before dark; null lists or URLs are
     * skipped, and duplicates are kept.
     */
    fun collectUrls(): List<String> {
        val urls = mutableListOf<String>()
        layers?.forEach { layer ->
            layer.urlList?.forEach { url ->
                url.lightUrl?.let { urls.add(it) }
                url.darkUrl?.let { urls.add(it) }
            }
        }
        return urls
    }
}
