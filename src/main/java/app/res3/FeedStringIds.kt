/*
 * Maps names to the feed detail's string resource ids; callers resolve them through Android
 * resources.
 */
package app.res3

import com.netease.huajia.R

/** String resources of the feed detail page, its comments and its share and block dialogs. */
object FeedStringIds {
    val SEND: Int = R.string.feed_send
    val reply: Int = R.string.feed_reply
    val share: Int = R.string.feed_share
    val delete: Int = R.string.feed_delete
    /**
     * Points at the shared cancel string rather than a feed one, so editing it also changes other
     * screens.
     */
    val cancel: Int = R.string.cancel
    /**
     * Separate from cancel: the block-author flow has its own cancel text.
     */
    val blockAuthorCancel: Int = R.string.feed_block_author_cancel
    val blockAuthorSuccess: Int = R.string.feed_block_author_success
    val blockAuthorTitle: Int = R.string.feed_block_author_title
    val blockFeedSuccess: Int = R.string.feed_block_feed_success
    val blockFeedTitle: Int = R.string.feed_block_feed_title
    /**
     * blockTypeAuthor and blockTypeFeed are the two block choices; each has its matching title and
     * success texts above.
     */
    val blockTypeAuthor: Int = R.string.feed_block_type_author
    val blockTypeFeed: Int = R.string.feed_block_type_feed
    /**
     * cancelTopSuccess and setTopSuccess are the two outcomes of toggling a feed's pinned state.
     */
    val cancelTopSuccess: Int = R.string.feed_cancel_top_success
    val setTopSuccess: Int = R.string.feed_set_top_success
    val defaultShareText: Int = R.string.feed_default_share_text
    val deleteCampaignFeedTitle: Int = R.string.feed_delete_campaign_feed_title
    val deleteCommentConfirm: Int = R.string.feed_delete_comment_confirm
    val deleteCommentTitle: Int = R.string.feed_delete_comment_title
    val deleteFeedSuccess: Int = R.string.feed_delete_feed_success
    val deleteFeedTitle: Int = R.string.feed_delete_feed_title
    val deleteReplyTitle: Int = R.string.feed_delete_reply_title
    val expandReplyCount: Int = R.string.feed_expand_reply_count
    val loadMoreReply: Int = R.string.feed_load_more_reply
    val feedEditUnsupported: Int = R.string.feed_edit_unsupported
    /**
     * These three label an order linked to the feed: its platform, its seller and its source.
     */
    val linked_order_self_platform: Int = R.string.feed_linked_order_self_platform
    val linked_order_seller: Int = R.string.feed_linked_order_seller
    val linked_order_source: Int = R.string.feed_linked_order_source
    val wechatShareTitle: Int = R.string.feed_wechat_share_title
    val likeDefault: Int = R.string.feed_like_default
    val weiboShareText: Int = R.string.feed_weibo_share_text
}
