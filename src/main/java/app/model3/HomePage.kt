/*
 * Home tabs and the wallet page, each with a fixed integer id from 1 to 6 returned through
 * Identifiable2 rather than taken from the ordinal.
 */
package app.model3

import app.build.Identifiable2

enum class HomePage(private val pageId: Int) : Identifiable2<Int> {
    /**
     * 商品次级Tab
     * */
    HOME_PRODUCT_PAGE(1),

    /**
     * 项目次级Tab
     * */
    HOME_PROJECT_PAGE(2),

    /**
     * 帖子次级Tab
     * */
    HOME_POST_PAGE(3),

    /**
     * 消息次级Tab
     * */
    HOME_MESSAGE_PAGE(4),

    /**
     * 我的次级Tab
     * */
    HOME_MINE_PAGE(5),

    /**
     * 钱包页面
     * */
    ME_WALLET_PAGE(6);

    override val id: Int get() {
        return pageId
    }
}
