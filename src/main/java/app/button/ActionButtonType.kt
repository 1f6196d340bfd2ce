/*
 * Holds the Int ids of Android string resources under the names the physical-order code reads.
 * Each value is the resource id itself, not the text, so it has to be resolved through a Context
 * or Compose resource lookup before it can be shown.
 */
package app.button

import com.netease.huajia.R

/** The physical orders' action strings (the order actions of `app.syrotor.SyroTorBasicOpViewModel`, the cancel, refund and receipt dialogs, the order's action bar). */
object ActionButtonType {
    val orderClosed: Int = R.string.physical_order_closed
    val receiptConfirmed: Int = R.string.physical_order_receipt_confirmed
    val CANCEL_ORDER_TITLE: Int = R.string.physical_order_cancel_title
    /**
     * CONFIRM and confirmText point to the same resource, so changing that string changes both.
     */
    val CONFIRM: Int = R.string.confirm
    val confirmText: Int = R.string.confirm
    /**
     * REASON_REQUIRED and reasonEmptyTip share one resource, just as the two confirm names above
     * do.
     */
    val REASON_REQUIRED: Int = R.string.physical_order_reason_required
    val reasonEmptyTip: Int = R.string.physical_order_reason_required
    val CONFIRM_DELIVERY_TITLE: Int = R.string.physical_order_confirm_delivery
    val CONFIRM_DELIVERY_NOTICE: Int = R.string.physical_order_confirm_delivery_notice
    val viewTrace: Int = R.string.physical_order_view_trace
    /**
     * This is the same id as CANCEL_ORDER_TITLE, and confirmDelivery below is the same id as
     * CONFIRM_DELIVERY_TITLE, so the title and the action label cannot differ.
     */
    val cancelOrder: Int = R.string.physical_order_cancel_title
    val confirmDelivery: Int = R.string.physical_order_confirm_delivery
    val createReview: Int = R.string.physical_order_create_review
    val modifyAddress: Int = R.string.physical_order_modify_address
    val pay: Int = R.string.physical_order_pay
    val viewReview: Int = R.string.physical_order_view_review
    val tabAll: Int = R.string.physical_order_tab_all
    val tabWaitToDelivery: Int = R.string.physical_order_tab_wait_to_delivery
    val tabWaitToReceipt: Int = R.string.physical_order_tab_wait_to_receipt
    val tabWaitToReview: Int = R.string.physical_order_tab_wait_to_review
    val tabFinish: Int = R.string.physical_order_tab_finish
    val tabShutdown: Int = R.string.physical_order_tab_shutdown
    val pageTitle: Int = R.string.physical_order_shipping_title
    val copyLabel: Int = R.string.physical_order_copy
    val payMethodRequired: Int = R.string.physical_order_pay_method_required
    /**
     * Apart from confirm, this is the one id that does not come from a physical_order_ resource.
     */
    val payMethod: Int = R.string.pay_method
    val payStatus: Int = R.string.physical_order_pay_status
    val abortReason: Int = R.string.physical_order_abort_reason
    val basicInfoTitle: Int = R.string.physical_order_basic_info
    val orderId: Int = R.string.physical_order_id
    val createdTime: Int = R.string.physical_order_created_time
    val goodsQuantity: Int = R.string.physical_order_goods_quantity
    val packageCount: Int = R.string.physical_order_package_count
}
