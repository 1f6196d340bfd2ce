package app.artworks.upload

import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.Artwork

/**
 * A null list gives an empty list. Every item shares the same like icon config and ratio flag.
 */
fun List<Artwork>?.toItemStates(likeIconConfig: LikeIconConfig?, forceSquareRatio: Boolean = false): List<ArtworkItem> {
    return this?.map {
        ArtworkItem(
            artwork = it,
            likeIconConfig = likeIconConfig,
            forceSquareRatio = forceSquareRatio
        )
    }.orEmpty()
}
