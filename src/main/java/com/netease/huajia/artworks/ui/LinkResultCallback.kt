/*
 * Forwards a product chosen in the linked product selector to the view model as a link request for
 * the current artwork.
 */
package com.netease.huajia.artworks.ui

import app.route.ArtworkNavigator

class LinkResultCallback(
    private val activity: ArtworkDetailActivity
) : ArtworkNavigator.LinkedProductSelectorActivityRoute() {

    override fun onResult(result: ArtworkNavigator.LinkedProductSelectorResult?) {
        // A null result, no selected goods, or no current artwork id ends the call without linking
        // anything.
        val linked = result?.selectedGoods ?: return
        activity.viewModel.linkGoods(
            activity,
            activity.viewModel.getCurrentArtworkId() ?: return,
            linked.id
        )
    }

}
