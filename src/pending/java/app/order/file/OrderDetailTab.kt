package app.order.file

/**
 * The tabs of a commission order's detail (files, progress, references, price history); held by no file, written
 * from the published detail's view model and process page (words ours).
 */
enum class OrderDetailTab(val id: String, val tabName: String) {
    FILE("file", "稿件"),
    ORDER_PROCESS("order_process", "订单进度"),
    REFERENCES("references", "参考资料"),
    ORDER_PRICE_HISTORY("order_price_history", "改价记录"),
}
