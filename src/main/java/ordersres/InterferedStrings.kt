package ordersres

import com.netease.huajia.R

/** The interfered-order banner's link texts (written from the order detail's bottom bar). */
object InterferedStrings {
    val viewDetail: Int = R.string.order_detail_interfered_view_detail
    val appeal: Int = R.string.order_detail_interfered_appeal
}
