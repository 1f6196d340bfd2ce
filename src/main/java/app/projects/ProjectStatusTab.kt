/*
 * Maps each project-status tab to a string id, a tab-name resource and the OrderStatus2 stage it
 * lists, and exposes the string id through Identifiable2.
 */
package app.projects

import app.build.Identifiable2
import app.order.types.OrderStatus2
import projectlist.ProjectStrings

/**
 * 项目状态对应的Tab
 *
 * @param tabNameResId Tab的名称资源ID
 */
enum class ProjectStatusTab(
    private val tabId: String,
    private val tabNameResId: Int,
    private val stage: OrderStatus2,
) : Identifiable2<String> {

    WAIT_TO_START("wait_to_start", ProjectStrings.tabWaitToStart, OrderStatus2.WAIT_TO_START),
    ONGOING("ongoing", ProjectStrings.tabOngoing, OrderStatus2.ONGOING),
    WAIT_TO_REVIEW("wait_to_review", ProjectStrings.tabWaitToReview, OrderStatus2.WAIT_TO_REVIEW),
    /**
     * The id string differs from the constant name, so code that matches ids must use
     * normal_finish, not finished.
     */
    FINISHED("normal_finish", ProjectStrings.tabFinished, OrderStatus2.FINISHED),
    ABORT("close_abort", ProjectStrings.tabAbort, OrderStatus2.ABORT);

    /**
     * 项目状态
     */
    fun getStage() = stage

    /**
     * Tab的名称资源ID
     */
    fun getTabNameResId() = tabNameResId

    override val id get() = tabId
}
