package workflow.model

import app.build.Identifiable2

/**
 * 约稿状态
 */
enum class OrderStatus2(private val code: Int) : Identifiable2<Int> {
    INIT(0),
    WAIT_TO_PAY(1), // 等待付款
    ON_GOING(2),
    COMPLETED(3), // 完成待评价
    REVIEWED(4), // 完成已评价
    EMPLOYER_CANCELED(11), //雇主放弃
    ARTIST_REJECTED(12), //接稿人拒绝
    EMPLOYER_TERMINATED(13), //雇主终止
    ARTIST_TERMINATED(14), //接稿人终止
    EMPLOYER_REMOVED(15),
    RECALL_APPLIED_PROJECT(16), //自己撤回投稿稿件
    ADMIN_TERMINATED(101), //终止稿件
    AUTO_CLOSED(102); //已关闭

    override val id: Int get() = code
}
