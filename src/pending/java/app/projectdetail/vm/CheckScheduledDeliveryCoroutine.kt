/*
 * Asks the repository whether scheduled delivery may be turned on for a project. Success opens the
 * dialog, an alert toasts its message, and loading is hidden either way.
 */
package app.projectdetail.vm

import app.network.AlertResult
import app.network.OkResponse
import delivery.ProjectRepository

/**
 * 检查定时交付是否可开启：可开启时显示弹窗，否则提示错误信息。
 */
internal suspend fun PublishedProjectDetailViewModel.checkScheduledDeliveryCanOpen(id: String) {
    when (val resp = ProjectRepository.checkScheduledDeliveryCanOpen(id)) {
        is OkResponse -> setRejectDialogVisible(true)
        is AlertResult -> showToastFrom(resp.message)
    }
    applyLoadingVisible(false)
}
