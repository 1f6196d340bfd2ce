/*
 * Decides whether an order file size fits the upload limit, using the alternate limit only for
 * finished orders.
 */
package app.order2

import file.upload.FileUploadValidator
import productorders.OrderStatus2

object OrderFileSizeValidator {
    fun isWithinLimit(
        orderStatus: OrderStatus2?,
        orderFileSize: Long?,
    ): Boolean {
        // A missing size never passes, so an unknown size counts as over the limit.
        if (orderFileSize == null) return false
        // Finished orders are checked against a different size limit.
        return when (orderStatus) {
            OrderStatus2.FINISHED -> FileUploadValidator.isWithinLimitAlt(orderFileSize)
            else -> FileUploadValidator.isWithinLimit(orderFileSize)
        }
    }
}
