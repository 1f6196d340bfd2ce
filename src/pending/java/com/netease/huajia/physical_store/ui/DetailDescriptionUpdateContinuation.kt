/*
 * Opens the image viewer at index over the state's description images, passing true.
 */
package com.netease.huajia.physical_store.ui

import nordanex.FilterState

suspend fun FilterState.DetailDescriptionUpdateContinuation(index: Int) {
    val state = this
    val images = state.getGoodsDescriptionImages
    state.openImageViewer(true,index,images)
}
