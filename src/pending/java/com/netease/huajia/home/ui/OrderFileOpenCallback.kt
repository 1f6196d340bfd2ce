/*
 * Handles the order file picker's result by opening the first picked file's URL. The watermark
 * view model's overlay mode chooses the target: the annotation tool or the watermark flow.
 */
package com.netease.huajia.home.ui

import app.route.AnnotationRouter
import route.OrderFileSelectorRouter
import app.route.WatermarkRouter
import app.router.HomeMineViewModel

class OrderFileOpenCallback(
    private val activity: MainActivity
) : OrderFileSelectorRouter.OrderFileSelectorActivityRoute() {
    override fun onResult(result: OrderFileSelectorRouter.OrderFileSelectorResult?) {
        // A null result, a null list or an empty list stops here with nothing opened; files after
        // index 0 are ignored.
        val orderFile = result?.selectedOrderFiles?.getOrNull(0) ?: return
        // The mode is read when the result arrives, so it decides between the two flows for this
        // file.
        when (MainActivity.getWatermarkViewModelOf(activity).getMode()) {
            HomeMineViewModel.OverlayMode.ANNOTATION -> {
                AnnotationRouter.openAnnotation(
                    context = activity,
                    fileUrl = orderFile.fileUrl,
                    bgTransparent = null,
                    scene = AnnotationRouter.Scene.ANNOTATION_TOOL
                )
            }
            HomeMineViewModel.OverlayMode.WATERMARK -> {
                WatermarkRouter.startWatermark(
                    context = activity,
                    source = WatermarkRouter.UrlSource(orderFile.fileUrl)
                )
            }
        }
    }
}
