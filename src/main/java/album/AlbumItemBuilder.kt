/*
 * Builds the flat image list for the image viewer and maps a clicked image to its position in that
 * list. The list is the optional cover followed by every album's valid reference images in order.
 * indexOfImage walks the same order, so its result indexes into the output of buildItems when both
 * get the same cover and albums.
 */
package album

import android.content.Context
import app.route.ImageViewerLauncher
import com.netease.huajia.R
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.media_manager.model.Media

object AlbumItemBuilder {
    fun buildItems(
        context: Context,
        cover: Media?,
        albums: List<CharacterCardAlbum>?,
        authorIsMe: Boolean,
    ): List<ImageViewerLauncher.ImageData> {
        val items = mutableListOf<ImageViewerLauncher.ImageData>()
        // cover image
        if (cover != null) {
            // When present, the cover is always item 0 and is titled as the cover. Download is
            // allowed for every item only when the author is the current user.
            items.add(
                ImageViewerLauncher.ImageData(
                    url = cover.url,
                    fileName = cover.name,
                    mimeType = cover.mimeType,
                    isAnimated = cover.isAnimated,
                    canDownload = authorIsMe,
                    indicatorTitleText = context.getString(R.string.character_card_cover)
                )
            )
        }
        // album images
        albums?.forEachIndexed { index, album ->
            val groupNumber = index + 1
            // Only the first image of each album carries a title: the album label plus a
            // zero-padded number, joined by a narrow no-break space. Album index 0 gives 01 and
            // index 11 gives 12. Numbers come from the position in albums, so an album without
            // valid images still uses one.
            album.validReferenceImages?.forEachIndexed { innerIndex, media ->
                items.add(
                    ImageViewerLauncher.ImageData(
                        url = media.url,
                        fileName = media.name,
                        mimeType = media.mimeType,
                        isAnimated = media.isAnimated,
                        canDownload = authorIsMe,
                        indicatorTitleText = if (innerIndex == 0) {
                            "${context.getString(R.string.character_card_album)}\u202F${if (groupNumber < 10) "0$groupNumber" else groupNumber}"
                        } else null
                    )
                )
            }
        }
        return items
    }

    fun indexOfImage(clickedImage: Media?, cover: Media?, albums: List<CharacterCardAlbum>?): Int {
        if (clickedImage == null) return -1
        // cover image
        if (cover != null && clickedImage.id == cover.id) return 0
        // album images
        if (albums != null) {
            var idx = 0
            // Flattened in the same order buildItems uses, so idx counts album images before the
            // cover offset is added.
            val parents = albums.flatMap { it.validReferenceImages?.toList() ?: emptyList<Media>() }
            for (img in parents) {
                if (clickedImage.id == img.id) {
                    // For example, with a cover, the second image of the first album has idx 1 and
                    // returns 2.
                    return if (cover != null) idx + 1 else idx
                }
                idx++
            }
            // not found: -1, shifted by one when a cover is present
            return if (cover != null) 0 else -1
        }
        // Without albums, a clicked image that is not the cover gives -1 even when a cover exists.
        return -1
    }
}
