/*
 * Order status ids, which put pre_start ahead of the four stages also found in OrderProgress.
 */
package app.order.types

import app.build.Identifiable2

enum class OrderStatus2(override val id: String) : Identifiable2<String> {
    WAIT_TO_START("pre_start"),  //等待开始
    ONGOING("processing"),//正在进行的
    WAIT_TO_REVIEW("to_be_evaluated"),//等待评价
    FINISHED("normal_finish"),//已完成/结束
    ABORT("close_abort"),
    ;
}
