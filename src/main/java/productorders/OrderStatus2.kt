/*
 * Maps each order status to a fixed integer code, which it exposes as the id from Identifiable2.
 * The codes are not contiguous: 0–3, then 10–16, then 101.
 */
package productorders

import app.build.Identifiable2

enum class OrderStatus2(private val statusCode: Int): Identifiable2<Int> {
    /**
     * 未支付
     */
    NEW(0),

    /**
     * 已支付
     */
    PAID(1),

    /**
     * 创作中
     */
    ONGOING(2),

    /**
     * 已完成
     */
    FINISHED(3),

    /**
     * 支付超时
     */
    PAY_TIMEOUT(10),

    /**
     * 支付取消
     */
    PAY_CANCELLED(11),

    /**
     * 接单被拒
     */
    SELLER_REFUSED(12),

    /**
     * 买家取消
     */
    BUYER_CANCELLED(13),

    /**
     * 已终止
     */
    TERMINATED(14),

    /**
     * 待报价
     */

    WAIT_SELLER_PRICE(15),

    /**
     * 待确认价格
     */
    WAIT_BUYER_CONFIRM_PRICE(16),

    /**
     * 管理员关闭
     */
    ADMIN_CLOSED(101);

    /**
     * This returns the constructor's statusCode, so ADMIN_CLOSED.id is 101.
     */
    override val id: Int
        get() = statusCode

}
