/*
 * Keeps three on/off flags for collection-folder tips and dialogs in ConfigKeyValueStore. Each
 * flag has its own key and defaults to false. The public var properties delegate their reads and
 * writes to the matching BooleanPreference, so assigning one persists it under that key.
 */
package collection

import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider

object CollectionFolderPrefs:StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    private val closedWishListTipKey = BooleanPreference(
        key = "collection_folder.closed_wish_list_tip",
        defaultValue = false
    )
    var closedWishListTip by closedWishListTipKey

    private val tipDialogShownKey = BooleanPreference(
        key = "collection_folder.is_tip_dialog_shown_in_product_detail",
        defaultValue = false
    )

    var isTipDialogShownInProductDetail by tipDialogShownKey

    private val notificationTipDialogShownKey = BooleanPreference(
        key = "collection_folder.is_notification_tip_dialog_shown_in_product_detail",
        defaultValue = false
    )

    var isNotificationTipDialogShownInProductDetail by notificationTipDialogShownKey

}
