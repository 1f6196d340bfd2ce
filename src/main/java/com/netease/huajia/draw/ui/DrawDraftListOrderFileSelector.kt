/*
 * Handles the order-file picker's result. It opens the drawing screen on the first chosen file's
 * URL. A null or empty result does nothing.
 */
package com.netease.huajia.draw.ui

import app.route.ArtworkNavigator
import app.route.DrawLauncher

class DrawDraftListOrderFileSelector(
    private val activity: DrawDraftListActivity
) : ArtworkNavigator.OrderFileSelectorActivityRoute() {

    override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
        result?.selectedOrderFiles?.getOrNull(0)?.run {
            DrawLauncher.launchDraw(activity, DrawLauncher.DrawArgs(
                imageSource = DrawLauncher.UrlImageSource(fileUrl)
            ))
        }
    }
}
