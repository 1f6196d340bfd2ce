/*
 * Receives the sold-artwork selector's result and adds the chosen order files to the view model,
 * passing the watermark choice as applyTransform; a null result changes nothing.
 */
package com.netease.huajia.product_listing

import app.route.ArtworkNavigator

class ArtworkSelectionCallback(private val activity: ProductListingActivity)
    : ArtworkNavigator.OrderFileSelectorActivityRoute() {
    override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
        result ?: return
        activity.viewModel.addArtworks(context = activity, artworks = result.selectedOrderFiles, applyTransform = result.isWatermarkSelected)
    }
}
