/*
 * Groups one set of values as an immutable data class, where only groupId must be non-null and the
 * other six may be null.
 */
package app.feed.submit

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.model.FeedLinkedOrder

data class FeedSubmitParams(
    val groupId: String,
    val content: String?,
    val images: List<Media>?,
    val linkedOrder: FeedLinkedOrder?,
    val linkedSettingIds: List<String>?,
    val goodsId: String?,
    val campaignId: String?,
)
