package app.order.file

/**
 * An order detail's tabs, as the product order's view model and the commission order's process page name them: the
 * delivered files, the order's process, its price changes and the buyer's references. No file holds their titles;
 * these are plain ones.
 */
enum class OrderDetailTab(val id: String, val tabName: String) {
    FILE("file", "稿件"),
    ORDER_PROCESS("order_process", "订单进度"),
    ORDER_PRICE_HISTORY("price_history", "价格记录"),
    REFERENCES("references", "参考资料"),
}
