/*
 * Describes one post in a search result list and converts it into the router's FeedItem, copying
 * all nine fields one to one.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.FeedEditorRouter.FeedItem

@JsonClass(generateAdapter = true)
data class FeedItemForSearch(
    @Json(name = "unique_id")
    val uniqueId: String?,
    @Json(name = "post_id")
    val id: String,
    @Json(name = "user")
    val userInfo: BasicUser?,
    @Json(name = "content")
    val content: FeedItem.Content?,
    @Json(name = "images")
    val images: List<Media>?,
    @Json(name = "theme")
    val group: FeedItem.Group?,
    @Json(name = "like_count")
    val likeCountText: String?,
    @Json(name = "liked")
    val liked: Boolean,
    @Json(name = "rec_type")
    val modelType: String?,
) {
    companion object {
        /**
         * Declared inside the companion, so callers need the companion in scope or an import of
         * toFeedItem; key differences such as post_id to id and theme to group are already
         * resolved by this point.
         */
        fun FeedItemForSearch.toFeedItem(): FeedItem {
            return FeedItem(
                uniqueId = this.uniqueId,
                id = this.id,
                userInfo = this.userInfo,
                content = this.content,
                images = this.images,
                group = this.group,
                likeCountText = this.likeCountText,
                liked = this.liked,
                modelType = this.modelType
            )
        }
    }
}
