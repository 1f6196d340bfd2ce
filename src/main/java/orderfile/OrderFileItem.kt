/*
 * Wraps an order file for paging. The item id joins the file id and order type, so id 42 and type
 * 1 give "42_1".
 */
package orderfile

import app.order.file.OrderFileItem as BaseOrderFileItem
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo

class OrderFileItem(val orderFileWithOrderInfo: OrderFileWithOrderInfo) : BaseOrderFileItem(orderFileWithOrderInfo) {
    override val pagingItemId: String
        get() = "${orderFileWithOrderInfo.id}_${orderFileWithOrderInfo.orderType}"
}
