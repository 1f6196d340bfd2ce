/*
 * Keeps two once-only dialog flags for the product detail auction screens, stored in
 * ConfigKeyValueStore under fixed keys.
 */
package productdetail.auction

import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider

// 拍卖弹窗相关配置。
object AuctionDialogPrefs : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    private val configStore: KeyValueStore = ConfigKeyValueStore

    /**
     * Both flags read false until written.
     */
    var isCancelAuctionSubscribeDialogShown by BooleanPreference(
        "product_detail.cancel_auction_subscribe_dialog_shown",
        false
    )

    var isAuctionBidAnonymousGuideDialogShown by BooleanPreference(
        "product_detail.auction_bid_anonymous_guide_dialog_shown",
        false
    )
}
