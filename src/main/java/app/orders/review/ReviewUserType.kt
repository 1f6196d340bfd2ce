package app.orders.review

import app.build.Identifiable2

/**
 * 用户类型筛选：1=卖方评价，2=买方评价
 */
enum class ReviewUserType(override val id: Int) : Identifiable2<Int> {
    /** 卖方评价 */
    SELLER_REVIEW(1),
    /** 买方评价 */
    BUYER_REVIEW(2)
}
