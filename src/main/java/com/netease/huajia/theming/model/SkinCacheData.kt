/*
 * Models the cached home-screen skin as six tab entries, a bottom layer and two icons, each
 * optional. Its three methods gather image URLs from different subsets of these parts. Each one
 * calls into a part's own URL properties or collectUrls and skips any part that is null. They
 * return lists in field order without removing duplicates.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkinCacheData(
    @Json(name = "home") val telriVioTab: SkinHomeTab?,
    @Json(name = "artist") val homeArtistTab: SkinHomeTab?,
    @Json(name = "find") val homeDiscoverTab: SkinHomeTab?,
    @Json(name = "plus") val homePlusTab: SkinHomeTab?,
    @Json(name = "msg") val homeImTab: SkinHomeTab?,
    @Json(name = "account") val homeMineTab: SkinHomeTab?,
    @Json(name = "home_bottom") val homeBottomLayer: SkinHomeBottomTab?,
    @Json(name = "search") val homeSearchIcon: SkinIcon?,
    @Json(name = "plus_top") val homePlusTopIcon: SkinIcon?
) {
    /**
     * Gathers from all nine parts: allImageUrls for the six tabs, collectUrls for the bottom layer
     * and bgUrls for both icons.
     */
    fun getAllUrls(): List<String> {
        val urls = mutableListOf<String>()
        telriVioTab?.let { urls.addAll(it.allImageUrls) }
        homeArtistTab?.let { urls.addAll(it.allImageUrls) }
        homeDiscoverTab?.let { urls.addAll(it.allImageUrls) }
        homePlusTab?.let { urls.addAll(it.allImageUrls) }
        homeImTab?.let { urls.addAll(it.allImageUrls) }
        homeMineTab?.let { urls.addAll(it.allImageUrls) }
        homeBottomLayer?.let { urls.addAll(it.collectUrls()) }
        homeSearchIcon?.let { urls.addAll(it.bgUrls) }
        homePlusTopIcon?.let { urls.addAll(it.bgUrls) }
        return urls
    }

    /**
     * Takes selectedIconUrls from five tabs; homePlusTab, the bottom layer and both icons
     * contribute nothing here.
     */
    fun getTabUrls(): List<String> {
        val urls = mutableListOf<String>()
        telriVioTab?.let { urls.addAll(it.selectedIconUrls) }
        homeArtistTab?.let { urls.addAll(it.selectedIconUrls) }
        homeDiscoverTab?.let { urls.addAll(it.selectedIconUrls) }
        homeImTab?.let { urls.addAll(it.selectedIconUrls) }
        homeMineTab?.let { urls.addAll(it.selectedIconUrls) }
        return urls
    }

    /**
     * Reads each part's layerData through LayeredSkinData.collectUrls; homePlusTab and both icons
     * are not included, and the bottom layer's entry gives the same URLs as its own collectUrls.
     */
    fun getLayerUrls(): List<String> {
        val urls = mutableListOf<String>()
        telriVioTab?.layerData?.collectUrls()?.let { urls.addAll(it) }
        homeArtistTab?.layerData?.collectUrls()?.let { urls.addAll(it) }
        homeDiscoverTab?.layerData?.collectUrls()?.let { urls.addAll(it) }
        homeImTab?.layerData?.collectUrls()?.let { urls.addAll(it) }
        homeMineTab?.layerData?.collectUrls()?.let { urls.addAll(it) }
        homeBottomLayer?.layerData?.collectUrls()?.let { urls.addAll(it) }
        return urls
    }
}
