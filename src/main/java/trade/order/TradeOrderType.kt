/*
 * Holds the single trade order type, whose Identifiable2 id is 6.
 */
package trade.order

import app.build.Identifiable2

/**
 *
 * 交易订单类型
 *
 */
enum class TradeOrderType(override val id: Int) : Identifiable2<Int> {
    TRADE(6);
}
