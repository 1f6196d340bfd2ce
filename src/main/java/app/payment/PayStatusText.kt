package app.payment

import com.netease.huajia.R

/** The status line of an order whose status is not known (written from the order detail's status row). */
object PayStatusText {
    val defaultStatus: Int = R.string.order_detail_status_default
}
