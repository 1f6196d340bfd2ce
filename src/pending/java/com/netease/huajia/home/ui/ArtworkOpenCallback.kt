/*
 * Handles the artwork picker's result by opening the first picked artwork's file. The watermark
 * view model's overlay mode chooses the target: the annotation tool or the watermark flow.
 */
package com.netease.huajia.home.ui

import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingResult
import app.route.AnnotationRouter
import app.route.WatermarkRouter
import app.router.HomeMineViewModel

class ArtworkOpenCallback(
    private val activity: MainActivity
) : ArtworkSelectorActivityRoute() {
    override fun onResult(result: ArtworksPickingResult?) {
        // A null result, a null list or an empty list returns here with nothing opened; only the
        // item at index 0 is used.
        val artwork = result?.selectedArtworksList?.getOrNull(0) ?: return
        // The mode is read when the result arrives, so a mode change made before picking decides
        // the target.
        when (MainActivity.getWatermarkViewModelOf(activity).getMode()) {
            HomeMineViewModel.OverlayMode.ANNOTATION -> {
                AnnotationRouter.openAnnotation(
                    context = activity,
                    fileUrl = artwork.fileUrl,
                    bgTransparent = null,
                    scene = AnnotationRouter.Scene.ANNOTATION_TOOL
                )
            }
            HomeMineViewModel.OverlayMode.WATERMARK -> {
                WatermarkRouter.startWatermark(
                    context = activity,
                    source = WatermarkRouter.UrlSource(artwork.fileUrl)
                )
            }
        }
    }
}
