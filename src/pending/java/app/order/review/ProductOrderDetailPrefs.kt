/*
 * Keeps two one-time dialog flags for the product order detail flow, each a Boolean property
 * delegated to a BooleanPreference with its own key and a default of false.
 */
package app.order.review

import app.config2.ConfigKeyValueStore
import app.config2.RealNameHolder
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider

object ProductOrderDetailPrefs : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    private val sessionStore: RealNameHolder = RealNameHolder

    private val dragTipDialogShownInOrderReviewPref = BooleanPreference(
        key = "product_order_detail.is_drag_tip_dialog_shown_in_order_review",
        default = false
    )

    private val hasSyncScheduleDialogShownPref = BooleanPreference(
        key = "product_order_detail.has_sync_schedule_dialog_shown",
        default = false
    )

    /**
     * Reads and writes go through dragTipDialogShownInOrderReviewPref, so this stays false until
     * something sets it.
     */
    var isDragTipDialogShownInOrderReview: Boolean by dragTipDialogShownInOrderReviewPref

    var hasSyncScheduleDialogShown: Boolean by hasSyncScheduleDialogShownPref
}
