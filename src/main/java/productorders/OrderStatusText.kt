/*
 * Builds the status line for an order or inquiry, made of a localized prefix and then either a
 * delivery description or a formatted deadline. getStatusText picks the source by status and falls
 * back to "--" when the timestamp it needs is null. formatCountdown turns epoch seconds into a
 * date-time string through TimeFormatter. addDeadlineHours is a separate helper that shifts a
 * millisecond timestamp by whole hours.
 */
package productorders

import android.content.Context
import app.text.TimeFormatter
import com.netease.huajia.product_orders.ProductForOrder
import productorders.OrderStatus2.*
import com.netease.huajia.R

/**
 * 订单/询单的状态文本工具。
 */
object OrderStatusText {

    private fun formatCountdown(timeSeconds: Long): String {
        // The input is in seconds but the formatter takes milliseconds, so 1_700_000_000 becomes
        // 1_700_000_000_000.
        val timestampMillis = timeSeconds * 1000
        return TimeFormatter.formatDateTime(
            tsMillis = timestampMillis,
            hideLeadingZero = false,
            showSeconds = false,
            hideSameYear = false,
        )
    }

    fun getStatusText(
        context: Context,
        orderStatus: OrderStatus2?,
        productForOrder: ProductForOrder,
        expectedFinishTimeSeconds: Long?,
        offerExpectedFinishTimeSeconds: Long? = null,
        inquiryExpectedFinishTimeSeconds: Long? = null
    ): String {
        val prefix: String;
        // This default survives only for auto-delivery ONGOING and FINISHED orders, which return
        // before any branch reassigns it.
        var statusText: String = context.getString(R.string.status_auto_delivery)
        // WAIT_SELLER_PRICE takes the inquiry prefix, and every other status, including null,
        // takes the normal order prefix.
        if (orderStatus == OrderStatus2.WAIT_SELLER_PRICE){
            prefix = context.getString(R.string.status_prefix_inquiry);
        }else{
            prefix = context.getString(R.string.status_prefix);
        }
        when (orderStatus) {
            // Closed statuses and an unknown (null) status show the prefix followed by "--".
            null, PAY_TIMEOUT,
            PAY_CANCELLED,
            SELLER_REFUSED,
            BUYER_CANCELLED,
            TERMINATED,
            ADMIN_CLOSED
            -> {
                statusText = "--"
            }

            NEW -> {
                // A NEW order prefers the offer deadline, and falls back to the product's delivery
                // description only when that deadline is null. The "--" default is never used
                // here, because let runs only on a non-null value.
                statusText = offerExpectedFinishTimeSeconds?.let { describeExpectedFinish(it,"--") }
                    ?: productForOrder.getDeliveryDescription()
            }

            WAIT_BUYER_CONFIRM_PRICE -> {
                statusText = describeExpectedFinish(offerExpectedFinishTimeSeconds,"--")
            }

            WAIT_SELLER_PRICE -> {
                statusText = describeExpectedFinish(inquiryExpectedFinishTimeSeconds,"--")
            }

            PAID -> {
                statusText = productForOrder.getDeliveryDescription()
            }

            ONGOING -> {
                if (productForOrder.isAutoDelivery == true) {
                    return "$prefix$statusText"
                }
                // An ongoing order without auto-delivery shows its own deadline, or "--" when that
                // deadline is null.
                statusText = expectedFinishTimeSeconds?.let { formatCountdown(it) } ?: "--"
            }

            FINISHED -> {
                if (productForOrder.isAutoDelivery == true) {
                    return "$prefix$statusText"
                }
                statusText = describeExpectedFinish(expectedFinishTimeSeconds, "--")
            }
        }
        return "$prefix$statusText"
    }

    private fun describeExpectedFinish(expectedFinishTimeSeconds: Long?, defaultDescription: String): String {
        return expectedFinishTimeSeconds?.let { formatCountdown(it)  } ?: defaultDescription
    }

    /**
     * Each hour adds 3_600_000 ms, so a deadline of 2 hours adds 7_200_000 to currentTsMillis.
     */
    fun addDeadlineHours(currentTsMillis: Long, deadlineHours: Long): Long {
        return currentTsMillis + (deadlineHours * 3_600_000L)
    }
}
