/*
 * Maps the skin configuration payload into SkinCacheData, converting each home tab, the bottom bar
 * and two icons into their cached forms. Each tab's separate image URLs are first wrapped as
 * SkinLayerItem objects of type REF_PRE_301300 with fixed geometry. When the payload also carries
 * non-empty layered data, these layers are merged into it at its first REF_PRE_301300 layer. The
 * merged list is then kept only for layers with an enabled life span and a draw mode. Otherwise
 * the URL-built layers are used alone, and absent payload parts map to null.
 */
package com.netease.huajia.theming.model

import imageconfig.Anchor
import imageconfig.Gravity
import imageconfig.OverflowMode
import imageconfig.VersionMode

/**
 * Each tab and icon converts on its own, and the payload's homeBottomTab lands in the
 * homeBottomLayer slot.
 */
fun SkinPayload.SkinConfig.toSkinCacheData(): SkinCacheData = SkinCacheData(
    telriVioTab = telriVioTab?.toSkinHomeTab(),
    homeArtistTab = homeArtistTab?.toSkinHomeTab(),
    homeDiscoverTab = homeDiscoverTab?.toSkinHomeTab(),
    homePlusTab = homePlusTab?.toSkinHomeTab(),
    homeImTab = homeImTab?.toSkinHomeTab(),
    homeMineTab = homeMineTab?.toSkinHomeTab(),
    homeBottomLayer = homeBottomTab?.toSkinHomeBottomTab(),
    homeSearchIcon = homeSearchIcon?.toSkinIcon(),
    homePlusTopIcon = homePlusTopIcon?.toSkinIcon()
)

fun SkinPayload.SkinHomeBottomTab.toSkinHomeBottomTab(): SkinHomeBottomTab {
    // Built only when bgUrl is set; it covers the whole area (ratios 1, centre 0.5), uses the
    // payload's own mode and is anchored bottom-centre.
    val oldBottomLayer = bgUrl?.let {
        SkinLayerItem(
            type = VersionMode.REF_PRE_301300,
            urlList = listOf(
                SkinLayerItem.UrlInfo(
                    lightUrl = bgUrl,
                    darkUrl = bgDarkUrl
                )
            ),
            widthRatio =  1f,
            heightRatio = 1f,
            centerXRatioRaw = 0.5f,
            centerYRatioRaw = 0.5f,
            drawMode = mode,
            cropMode = null,
            cropDirection = null,
            alignment = Anchor.BOTTOM_CENTER,
            lifeSpanConfigs = null
        )
    }
    // Layered data is used only when its list is non-empty; a null or empty list falls back to the
    // bgUrl layer alone, and that fallback skips the filter below.
    val layers = if (this.layeredData?.layers?.isNotEmpty() == true) {
        val currentLayers = mutableListOf<SkinLayerItem>().apply {
            addAll(this@toSkinHomeBottomTab.layeredData?.layers.orEmpty())
        }
        // If no layer has the REF_PRE_301300 type, the bgUrl layer is dropped entirely even when
        // bgUrl is set.
        val oldBottomLayerTargetIndex = currentLayers.indexOfFirst {
            it.type == VersionMode.REF_PRE_301300
        }
        // The legacy background replaces the first legacy-typed layer, keeping both sets of URLs
        if (oldBottomLayerTargetIndex != -1 && oldBottomLayer != null) {
            // The merged URL list puts the bgUrl/bgDarkUrl pair first, then the target layer's own
            // URLs; every other field of the target layer is replaced by the bgUrl layer's.
            val targetLayer = oldBottomLayer.copy(
                urlList = mutableListOf<SkinLayerItem.UrlInfo>().apply {
                    oldBottomLayer.urlList?.let {
                        addAll(it)
                    }
                    currentLayers[oldBottomLayerTargetIndex].urlList?.let {
                        addAll(it)
                    }
                }
            )
            currentLayers[oldBottomLayerTargetIndex] = targetLayer
        }
        // The filter also covers the replaced layer, so it survives only if it passes this check.
        currentLayers.filter { it.hasEnabledLifeSpan && it.drawMode != null }
    } else {
        listOfNotNull(oldBottomLayer)
    }
    return SkinHomeBottomTab(
        layerData = LayeredSkinData(
            layers = layers
        )
    )
}

fun SkinPayload.SkinHomeTab.toSkinHomeTab(): SkinHomeTab {
    val oldTopLayer = topBgUrl?.let {
        SkinLayerItem(
            type = VersionMode.REF_PRE_301300,
            urlList = listOf(
                SkinLayerItem.UrlInfo(
                    lightUrl = topBgUrl,
                    darkUrl = topBgDarkUrl
                )
            ),
            widthRatio = 1f,
            heightRatio = 1f,
            centerXRatioRaw = 0.5f,
            centerYRatioRaw = 0.5f,
            drawMode = mode,
            cropMode = null,
            cropDirection = null,
            alignment = null,
            lifeSpanConfigs = null
        )
    }
    // Content layer: full height with the width left open, cropped and anchored to the centre-end.
    val contentLeveLayer = topContentLayerUrl?.let {
        SkinLayerItem(
            type = VersionMode.REF_PRE_301300,
            urlList = listOf(
                SkinLayerItem.UrlInfo(
                    lightUrl = topContentLayerUrl,
                    darkUrl = topContentLayerDarkUrl
                )
            ),
            widthRatio = null,
            heightRatio = 1f,
            centerXRatioRaw = null,
            centerYRatioRaw = null,
            drawMode = OverflowMode.CROP,
            cropMode = Gravity.CENTER_END,
            cropDirection = null,
            alignment = Anchor.CENTER_END,
            lifeSpanConfigs = null
        )
    }
    // Overlay layer: full width with the height left open, filling its bounds and anchored
    // bottom-centre.
    val topLevelLayer = topOverLayerUrl?.let {
        SkinLayerItem(
            type = VersionMode.REF_PRE_301300,
            urlList = listOf(
                SkinLayerItem.UrlInfo(
                    lightUrl = topOverLayerUrl,
                    darkUrl = topOverLayerDarkUrl
                )
            ),
            widthRatio = 1f,
            heightRatio = null,
            centerXRatioRaw = null,
            centerYRatioRaw = null,
            drawMode = OverflowMode.FILL_BOUNDS,
            cropMode = null,
            cropDirection = null,
            alignment = Anchor.BOTTOM_CENTER,
            lifeSpanConfigs = null
        )
    }
    // The order is fixed as background, content, then overlay, and unset URLs are skipped; for
    // example, only topBgUrl and topOverLayerUrl set gives two layers.
    val oldLayers = listOfNotNull(oldTopLayer, contentLeveLayer, topLevelLayer)
    val layers = if (this.layeredData?.layers?.isNotEmpty() == true) {
        val currentLayers = mutableListOf<SkinLayerItem>().apply {
            this@toSkinHomeTab.layeredData?.layers?.let {
                addAll(it)
            }
        }
        // For example, with layers [A, L], where L is the first REF_PRE_301300 layer and all three
        // URLs are set, the list before filtering becomes [A, oldTop, content, topLevel, L], and L
        // itself is kept.
        val oldLayerTargetIndex = currentLayers.indexOfFirst {
            it.type == VersionMode.REF_PRE_301300
        }
        // The legacy layers are inserted in front of the first legacy-typed layer
        if (oldLayerTargetIndex != -1) {
            currentLayers.addAll(
                index = oldLayerTargetIndex,
                elements = oldLayers
            )
        }
        currentLayers.filter { it.hasEnabledLifeSpan && it.drawMode != null }
    } else {
        // Returned without the life-span and draw-mode filter, unlike the merged branch.
        oldLayers
    }
    // Icon and plus-background URLs copy straight across; only the layer list is derived.
    return SkinHomeTab(
        iconUrl = iconUrl,
        iconDarkUrl = iconDarkUrl,
        selectedIconUrl = selectedIconUrl,
        selectedIconDarkUrl = selectedIconDarkUrl,
        modeControlBigIconUrlLight = modeControlBigIconUrlLight,
        modeControlBigIconUrlDark = modeControlBigIconUrlDark,
        modeControlCompactIconUrlLight = modeControlCompactIconUrlLight,
        modeControlCompactIconUrlDark = modeControlCompactIconUrlDark,
        plusProductBgUrlLight = plusProductBgUrlLight,
        plusProductBgUrlDark = plusProductBgUrlDark,
        plusCommissionBgUrlLight = plusCommissionBgUrlLight,
        plusCommissionBgUrlDark = plusCommissionBgUrlDark,
        plusArtworkBgUrlLight = plusArtworkBgUrlLight,
        plusArtworkBgUrlDark = plusArtworkBgUrlDark,
        plusPostBgUrlLight = plusPostBgUrlLight,
        plusPostBgUrlDark = plusPostBgUrlDark,
        layerData = LayeredSkinData(
            layers = layers
        )
    )
}

/**
 * Copies the two background URLs unchanged.
 */
fun SkinPayload.SkinIcon.toSkinIcon(): SkinIcon = SkinIcon(
    bgUrl = bgUrl,
    bgDarkUrl = bgDarkUrl
)
