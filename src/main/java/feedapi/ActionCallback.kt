package feedapi

import app.feed.FeedLikeHandler

/**
 * Hands out the app's [FeedLikeHandler]: the private object com.netease.huajia.ui.post.FeedLikeApi,
 * found by name (the feed module does not depend on the post module).
 */
object ActionCallback {
    private val handler: FeedLikeHandler by lazy {
        Class.forName("com.netease.huajia.ui.post.FeedLikeApi").getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as FeedLikeHandler
    }

    fun service(): FeedLikeHandler = handler
}
