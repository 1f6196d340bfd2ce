/*
 * Two referring pages, IM and ORDER_DETAIL, each carrying a string id.
 */
package app.tracking

enum class ReferPage(val id: String) {
    IM("聊天页面"),
    ORDER_DETAIL("订单详情"),
}
