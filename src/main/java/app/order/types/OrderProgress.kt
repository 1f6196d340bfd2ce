/*
 * Maps order progress stages to string ids that match the ones in OrderStatus2.
 */
package app.order.types

import app.build.Identifiable2

enum class OrderProgress(override val id: String): Identifiable2<String> {
    ONGOING("processing"),//正在进行的
    WAIT_TO_REVIEW("to_be_evaluated"),//等待评价
    FINISHED("normal_finish"),//已完成/结束
    ABORTED("close_abort"); //意外终止

}
