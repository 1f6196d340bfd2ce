/*
 * Turns artworks picked in the artwork selector into remote product images, appends them to the
 * view model and then calls syncSubmitEnabled; a null result changes nothing.
 */
package com.netease.huajia.product_listing

import com.netease.huajia.media_manager.model.Media
import app.media2.MediaManagement as MediaSelection
import app.nav.ArtworkSelectorActivityRoute as ArtworksPickingContract
import app.nav.ArtworksPickingResult
import app.watermark.PickImageWatermarkSettings

class WorksPickCallback(private val activity: ProductListingActivity) : ArtworksPickingContract() {
    override fun onResult(result: ArtworksPickingResult?) {
        result ?: return
        // Every item takes the batch's origin and watermark flags, and only its URL and size from
        // the artwork.
        val media = result.selectedArtworksList.map { MediaSelection(
            media = Media(
                url = it.fileUrl,
                size = it.size,
            ),
            isOriginSelected = result.isOriginSelected,
            isWatermarkSelected = result.isWatermarkSelected
        ) }
        // A non-null watermark choice becomes the default for the next product image pick, which
        // the activity reads when launching its pickers.
        result.isWatermarkSelected?.let { PickImageWatermarkSettings.createProductPickImageWatermark = it }
        activity.viewModel.productImages.addAll(media)
        activity.syncSubmitEnabled()
    }
}
