/*
 * Handles picked artworks: it first hands them on in a CommonEvent, then, only for exactly one
 * artwork while showDialog is true, launches the supplement-info screen for it.
 */
package com.netease.huajia.user_detail.ui

import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.model.Media
import app.event.CommonEvent
import app.route.ArtworkNavigator
import app.route.TagSelectorScene

internal fun UserDetailActivity.onArtworksSelected(artworks: List<Artwork>) {
    // Runs before any early return, so this call sees every selection, including empty or
    // multi-item lists.
    org.greenrobot.eventbus.EventBus.c().l(CommonEvent(19, artworks))
    // The supplement screen handles exactly one artwork; an empty list returns here as well.
    if (artworks.size != 1) {
        return
    }
    if (!viewModel.showDialog.value) {
        return
    }
    supplementInfoLauncher.launch(
        ArtworkNavigator.SupplementArtworkInfoArgs(
            artworks[0].id,
            Media(
                artworks[0].fileUrl,
                width = artworks[0].imageWidth,
                height = artworks[0].imageHeight,
            ),
            emptyList(),
            null,
            TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT,
        ),
    )
}
