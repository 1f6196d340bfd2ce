package app.artworks.upload

import android.content.Context
import app.category.Category
import app.artworks.status.ArtworksRepository
import app.common.showToast
import app.network.ApiResponse2
import app.network.FailureResult
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.Artwork
import artwork.ui.ArtworkUiUtil

/**
 * This is a paging item keyed by artwork id. forceSquareRatio overrides the image's own shape.
 */
data class ArtworkItem(
    val artwork: Artwork,
    val likeIconConfig: LikeIconConfig?,
    private val forceSquareRatio: Boolean,
) : Identifiable {
    companion object {}

    override val pagingItemId: String
        get() = artwork.id

    /**
     * Success needs no handling; only a failure shows, as a toast with its message.
     */
    suspend fun artworkLike(context: Context, pageReferer: Category) {
        when (val likeResponse = ArtworksRepository.likeArtwork(artwork.id, pageReferer)) {
            is ApiResponse2 -> {
            }

            is FailureResult -> {
                context.showToast(likeResponse.message)
            }
        }
    }

    suspend fun artworkUnLike(context: Context) {
        when (val likeResponse = ArtworksRepository.cancelLikingArtwork(artwork.id)) {
            is ApiResponse2 -> {
            }

            is FailureResult -> {
                context.showToast(likeResponse.message)
            }
        }
    }

    fun getArtworkImageUrl(targetWidthPx: Int, previewMode: Boolean): String {
        return ArtworkUiUtil.getArtworkThumbnailUrl(artwork, targetWidthPx, previewMode)
    }

    /**
     * Returns width divided by height.
     */
    fun getAspectRatio(): Float {
        if (forceSquareRatio) {
            return 1f
        }
        val height = artwork.imageHeight
        val width = artwork.imageWidth
        // A missing size uses a fixed fallback ratio. Otherwise the ratio is clamped: 4000x1000
        // gives 4.0, which becomes 2; 300x1000 gives 0.3, which becomes 0.5.
        return if (width == 0 || height == 0) {
            0.89453125f
        } else {
            (1f * width / height).coerceIn(0.5f, 2f)
        }
    }
}
