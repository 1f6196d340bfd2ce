/*
 * Lists the order list tabs, each with a string id, a name resource from ActionButtonType and the
 * order status it matches.
 */
package app.syrotor

import app.build.Identifiable2
import app.button.ActionButtonType
import app.order3.OrderStatus2

enum class SyroTorTab (
    override val id: String,
    val nameResId: Int,
    val stage: OrderStatus2?,
) : Identifiable2<String> {

    /**
     * ALL is the only tab whose stage is null.
     */
    ALL("all", ActionButtonType.tabAll, null),
    WAIT_TO_DELIVERY("wait_to_delivery", ActionButtonType.tabWaitToDelivery,  OrderStatus2.WAIT_TO_DELIVERY),
    WAIT_TO_RECEIPT("wait_to_receipt", ActionButtonType.tabWaitToReceipt,   OrderStatus2.WAIT_TO_RECEIPT),
    WAIT_TO_REVIEW("wait_to_review", ActionButtonType.tabWaitToReview,   OrderStatus2.WAIT_TO_REVIEW),
    FINISH("finish", ActionButtonType.tabFinish,   OrderStatus2.FINISH),
    SHUTDOWN("shutdown", ActionButtonType.tabShutdown,   OrderStatus2.SHUTDOWN);

}
