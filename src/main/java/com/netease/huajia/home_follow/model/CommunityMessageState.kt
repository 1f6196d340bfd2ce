/*
 * Wraps one community message from a paged feed with two display flags and works out the media its
 * card shows. The message type picks which attached content supplies media, and missing content
 * gives an empty list. The first three items become previews. Each preview's URL is rebuilt as a
 * 480 by 480 thumbnail, so index i in coverImages and resizedPreviewMedia matches index i in
 * previewMedia. Every derived list is computed once, at construction.
 */
package com.netease.huajia.home_follow.model

import android.content.Context
import app.community.CommunityMessageThumbnail
import app.image.quality.currentImageQuality
import app.content.ContentType
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter

data class CommunityMessageState(
    val shouldShowPostStatus: Boolean,
    val shouldShowStickyTop: Boolean,
    val communityMessage: CommunityMessageListPayload.CommunityMessage,
) : Identifiable {
    /**
     * The message id serves as this state's paging identity.
     */
    override val pagingItemId: String
        get() = communityMessage.communityMessageId

    /**
     * A post or draw-draft message yields all its images, and a product or physical store item
     * yields its one cover image. A price list yields the first image of each item. An invitation,
     * a null type or absent content ends as an empty list.
     */
    val allMedia: List<Media> =
        when (communityMessage.communityMessageType) {
            ContentType.POST, ContentType.DRAW_DRAFT_PROCESS -> communityMessage.post?.images
            ContentType.PRODUCT -> mutableListOf<Media>().apply { communityMessage.product?.coverImage?.let { add(it) } }
            ContentType.ARTWORK -> communityMessage.artwork?.images
            // Items whose image list is null or empty are dropped rather than leaving gaps.
            ContentType.PRICE_LIST -> communityMessage.priceList?.itemsWithImages?.mapNotNull { it.images?.getOrNull(0) }
            ContentType.PHYSICAL_STORE_ITEM -> communityMessage.norbeRaItem?.coverImage?.let { listOf(it) }
            ContentType.PROJECT_INVITED, null -> null
        } ?: emptyList()

    val mediaCount: Int = allMedia.size

    val previewMedia: List<Media>

    val coverImages: List<CommunityMessageThumbnail>
    val resizedPreviewMedia: List<Media>

    fun hasMedia() = mediaCount != 0

    /**
     * Opens the author's user detail page at the given child page, with DISCOVERY_FOLLOW as the
     * source page.
     */
    fun openUserDetail(context: Context, childPage: UserDetailRouter.ChildPage) {
        UserDetailRouter.openUserDetail(
            context,
            UserDetailRouter.FromPage.DISCOVERY_FOLLOW,
            uid = communityMessage.user.uid,
            childPage = childPage
        )
    }

    init {
        // At most three media items are shown as previews.
        previewMedia = allMedia.subList(0, minOf(3, allMedia.size))

        coverImages = toCoverImages(previewMedia)

        // Relies on coverImages having one entry per preview in the same order, which
        // toCoverImages keeps by mapping element by element.
        resizedPreviewMedia = previewMedia.mapIndexed { index, media ->
            media.copy(
                url = coverImages[index].fileUrl,
            )
        }
    }

    companion object {
        /**
         * The thumbnail keeps the media's own width and height, not the requested 480 by 480 size.
         */
        fun toCoverImages(coverImages: List<Media>): List<CommunityMessageThumbnail> {
            return coverImages.map {
                val resizedUrl = ImageUrlBuilder.buildUrl(
                    url = it.url,
                    width = 480,
                    height = 480,
                    scene = LoadingScene.ARTIST_WORK_ITEM,
                    quality = currentImageQuality(),
                    fitMode = FitMode.FILL,
                )
                CommunityMessageThumbnail(resizedUrl, it.imageWidth, it.imageHeight)
            }
        }
    }
}
