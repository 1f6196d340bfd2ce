/*
 * Checks an order's file size against a limit, choosing between two FileUploadValidator checks
 * based on the order status and, for ongoing orders, the artwork stage.
 */
package order.check

import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId
import file.upload.FileUploadValidator

object OrderFileSizeCheck {

    fun isSizeWithinLimit(orderStatus: OrderStatusId?, orderIntermediateStatus: ArtworkStage?, orderFileSize: Long?): Boolean {
        // A missing size always fails, before any status is examined.
        orderFileSize ?: return false
        // A null status is handled like an interrupted order and uses isWithinLimit.
        return when (orderStatus) {
            // 1.下单中断
            null, OrderStatusId.NEW, OrderStatusId.PAY_TIMEOUT, OrderStatusId.PAY_CANCELLED,
            // 2.已终止
                OrderStatusId.TERMINATED, OrderStatusId.ADMIN_CLOSED -> {
                FileUploadValidator.isWithinLimit(orderFileSize)
            }
            // 3.已完成
            OrderStatusId.FINISHED -> FileUploadValidator.isWithinLimitAlt(orderFileSize)
            // 4.进行中
            OrderStatusId.ONGOING -> {
                // A null stage falls into the same branch as INIT, TERMINATING, CANCELING and
                // REJECTING.
                when (orderIntermediateStatus) {
                    null, ArtworkStage.INIT, ArtworkStage.TERMINATING, ArtworkStage.CANCELING, ArtworkStage.REJECTING -> FileUploadValidator.isWithinLimit(orderFileSize)
                    ArtworkStage.RECEIVING_ARTWORK, ArtworkStage.FINISHED -> FileUploadValidator.isWithinLimitAlt(orderFileSize)
                }
            }
        }
    }
}
