/*
 * Opens the image viewer at index over the caller's images, passing false first.
 */
package com.netease.huajia.physical_store.ui

import app.media2.MediaSelection
import nordanex.FilterState

suspend fun FilterState.DesignedPreviewUpdateContinuation(index: Int, images: List<MediaSelection>) {
    val state = this
    state.openImageViewer(false,index,images)
}
