/*
 * Handles the artwork picker's result. When at least one artwork was picked, it opens the drawing
 * screen on the first artwork's file URL. A null or empty result does nothing.
 */
package com.netease.huajia.draw.ui

import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingResult
import app.route.DrawLauncher

class DrawDraftListArtworkSelector(private val activity: DrawDraftListActivity) : ArtworkSelectorActivityRoute() {
    override fun onResult(result: ArtworksPickingResult?) {
        result?.selectedArtworksList?.getOrNull(0)?.run {
            DrawLauncher.launchDraw(activity, DrawLauncher.DrawArgs(
                imageSource = DrawLauncher.UrlImageSource(fileUrl)
            ))
        }
    }
}
