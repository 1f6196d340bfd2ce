/*
 * Turns scheduled delivery on or off for a project through the repository. Success refreshes the
 * project detail, and an alert shows its message as a toast.
 */
package app.projectdetail.vm

import app.network.AlertResult
import app.network.OkResponse
import delivery.ProjectRepository

/**
 * 开关定时交付：调用 ProjectRepository.switchScheduledDelivery，
 * 成功则刷新项目信息，失败提示错误。
 */
internal suspend fun PublishedProjectDetailViewModel.switchScheduledDelivery(
    id: String,
    open: Boolean
) {
    when (val resp = ProjectRepository.switchScheduledDelivery(id, open)) {
        is OkResponse -> refreshProjectDetail()
        is AlertResult -> showToastFrom(resp.message)
    }
    // Unlike the recruit toggle, no local state is patched, so the new value appears only once the
    // refresh returns.
    applyLoadingVisible(false)
}
