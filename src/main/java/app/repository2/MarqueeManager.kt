/*
 * Fetches marquee notices and decides which one each home page shows. fetchMarqueeNotices keeps
 * the last good result in memory, keyed by page position. getMarqueeNotice hands out a notice
 * unless its id equals the id cacheMarquee stored for that position in DeletedNoticeStore. A
 * recorded notice therefore stays hidden until the server sends one with a new id.
 */
package app.repository2

import api.MarqueeNoticeApi
import app.model3.HomePage
import app.model3.TimeRange
import app.network.AlertResult
import app.network.OkResponse
import app.notice.DeletedNoticeStore
import com.netease.huajia.core.model.notice.MarqueeNoticeContent

object MarqueeManager {
    
    /**
     * Null until the first successful fetch, and until then getMarqueeNotice returns null for
     * every page; a later failed fetch keeps the previous map.
     */
    private var marqueeByPosition: Map<HomePage?, MarqueeNoticeContent>? = null

    private var deletedProductText: String?
        get() = DeletedNoticeStore.deletedProductNoticeId
        set(value) { DeletedNoticeStore.deletedProductNoticeId = value }

    private var deletedProjectText: String?
        get() = DeletedNoticeStore.deletedProjectNoticeId
        set(value) { DeletedNoticeStore.deletedProjectNoticeId = value }

    private var deletedPostText: String?
        get() = DeletedNoticeStore.deletedPostNoticeId
        set(value) { DeletedNoticeStore.deletedPostNoticeId = value }

    private var deletedMessageText: String?
        get() = DeletedNoticeStore.deletedMessageNoticeId
        set(value) { DeletedNoticeStore.deletedMessageNoticeId = value }

    private var deletedMineText: String?
        get() = DeletedNoticeStore.deletedMineNoticeId
        set(value) { DeletedNoticeStore.deletedMineNoticeId = value }
    
    private var deletedWalletText: String?
        get() = DeletedNoticeStore.deletedWalletNoticeId
        set(value) { DeletedNoticeStore.deletedWalletNoticeId = value }
    
    // True when this notice's id matches the one stored for its position
    private fun isContentUnchanged(content: MarqueeNoticeContent): Boolean {
        val contentId = content.id
        // Each position reads its own stored id, and a notice with no position is compared with
        // null.
        val storedId = when (content.position) {
            HomePage.HOME_PRODUCT_PAGE -> deletedProductText
            HomePage.HOME_PROJECT_PAGE -> deletedProjectText
            HomePage.HOME_POST_PAGE -> deletedPostText
            HomePage.HOME_MESSAGE_PAGE -> deletedMessageText
            HomePage.HOME_MINE_PAGE -> deletedMineText
            HomePage.ME_WALLET_PAGE -> deletedWalletText
            null -> null
        }
        return contentId == storedId
    }
    
    fun cacheMarquee(content: MarqueeNoticeContent) {
        // Notices of type ALL_TIME are never recorded, so they can't be hidden this way and keep
        // showing.
        if (content.type == TimeRange.ALL_TIME) return
        when (content.position) {
            HomePage.HOME_PRODUCT_PAGE -> deletedProductText = content.id
            HomePage.HOME_PROJECT_PAGE -> deletedProjectText = content.id
            HomePage.HOME_POST_PAGE -> deletedPostText = content.id
            HomePage.HOME_MESSAGE_PAGE -> deletedMessageText = content.id
            HomePage.HOME_MINE_PAGE -> deletedMineText = content.id
            HomePage.ME_WALLET_PAGE -> deletedWalletText = content.id
            null -> Unit
        }
    }
    
    suspend fun fetchMarqueeNotices() {
        when (val result = MarqueeNoticeApi.fetchMarqueeNotice()) {
            is OkResponse -> {
                // The whole map is replaced, which drops positions the new response lacks; when
                // two notices share a position, associateBy keeps the last one.
                marqueeByPosition =
                    result.data!!.marqueeNoticeContents.associateBy { it.position }
            }

            is AlertResult -> {
            }
        }
    }
    
    fun getMarqueeNotice(position: HomePage): MarqueeNoticeContent? {
        val content = marqueeByPosition?.get(position) ?: return null
        // Example: with "a" stored for the product page, a product notice with id "a" returns
        // null, while one with id "b" is shown until it too is recorded.
        if (isContentUnchanged(content)) {
            return null
        }
        return content
    }
}
