/*
 * Wraps a feed item and its nullable sticky-top flag. At construction it derives the cover aspect
 * ratio and cover URL from the item's first image, and it reuses the item's paging id.
 */
package feed.group

import app.image2.LoadingScene
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.route.FeedEditorRouter
import media.cover.CoverImageUtil

data class FeedItemState(
    val item: FeedEditorRouter.FeedItem,
    val isStickyTop: Boolean?,
) : Identifiable {
    val aspectRatio: Float
    val coverUrl: String?

    init {
        val coverImage = item.firstImage
        val coverWidth = coverImage?.imageWidth
        val coverHeight = coverImage?.imageHeight
        aspectRatio = CoverImageUtil.getCoverAspectRatio(coverWidth, coverHeight)
        // coverUrl is null when there is no first image, and aspectRatio still gets the null
        // sizes.
        coverUrl = coverImage?.let { CoverImageUtil.getCoverImageUrl(it, LoadingScene.FEED_LIST_ITEM) }
    }

    override val pagingItemId: String
        get() = item.pagingItemId
}
