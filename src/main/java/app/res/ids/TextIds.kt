package app.res.ids

import com.netease.huajia.R

/** The related orders screen's texts (`physical_store/ui/RalvoTroRelatedOrderActivity`, `norbera/ui/RalvoTroRelatedOrderPage`). */
object TextIds {
    val relatedOrderTitle: Int = R.string.physical_order_records
    val related_orders_empty: Int = R.string.empty_list
}
