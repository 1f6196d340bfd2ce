/*
 * Lists the four received-project tabs in the order they are shown. The view model builds its tabs
 * from these entries, so ONGOING is selected first, and it is the only tab that turns the sort and
 * starred filters on.
 */
package app.projects

import app.build.Identifiable2
import app.order.types.OrderProgress
import com.netease.huajia.R

/**
 * 接收的企划订单列表的 Tab 分类，每个 Tab 对应一个订单阶段。
 */
enum class ReceivedTab(override val id: String, val tabNameResId: Int, val stage: OrderProgress) : Identifiable2<String> {
    ONGOING(id = "ongoing", tabNameResId = R.string.received_tab_ongoing, stage = OrderProgress.ONGOING),
    WAIT_TO_REVIEW(id = "wait_to_review", tabNameResId = R.string.received_tab_wait_to_review, stage = OrderProgress.WAIT_TO_REVIEW),
    FINISHED(id = "normal_finish", tabNameResId = R.string.received_tab_finished, stage = OrderProgress.FINISHED),
    ABORT(id = "close_abort", tabNameResId = R.string.received_tab_abort, stage = OrderProgress.ABORTED)
}
