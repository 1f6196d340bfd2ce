/*
 * Persists the id of the last dismissed marquee notice for each home or wallet page. Each property
 * is delegated to a StringPreference under its own key in ConfigKeyValueStore. Reading a property
 * goes through the delegate, and assigning it writes back through the same delegate.
 */
package app.notice

import app.config2.ConfigKeyValueStore
import app.preference.StringPreference
import store.KeyValueStore
import store.StoreProvider

object DeletedNoticeStore : StoreProvider {
    /**
     * The backing store the StringPreference delegates below use.
     */
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Every page uses a separate key, so dismissing a notice on one page leaves the others
     * untouched.
     */
    var deletedProductNoticeId: String? by StringPreference("marquee_notice.deleted_home_product_page_notice_id", false, true, true)
    var deletedProjectNoticeId: String? by StringPreference("marquee_notice.deleted_home_project_page_notice_id", false, true, true)
    var deletedPostNoticeId: String? by StringPreference("marquee_notice.deleted_home_post_page_notice_id", false, true, true)
    var deletedMessageNoticeId: String? by StringPreference("marquee_notice.deleted_home_message_page_notice_id", false, true, true)
    var deletedMineNoticeId: String? by StringPreference("marquee_notice.deleted_home_mine_page_notice_id", false, true, true)
    var deletedWalletNoticeId: String? by StringPreference("marquee_notice.deleted_me_wallet_page_notice_id", false, true, true)
}
