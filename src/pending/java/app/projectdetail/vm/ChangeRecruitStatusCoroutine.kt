/*
 * Toggles public recruitment for a project through the commission API and copies the new flag into
 * the cached project detail on success. The outcome is reported as a toast either way.
 */
package app.projectdetail.vm

import app.network.FailureResult
import app.network.SuccessResult
import commission.abort.CommissionApi

/**
 * 切换公开招募状态：调用 CommissionApi.updatePublicStatus，
 * 成功时更新本地 commission.isPublicRecruit 并提示，失败时提示错误。
 */
internal suspend fun PublishedProjectDetailViewModel.changeCommissionRecruitStatus(
    id: String,
    open: Boolean
) {
    when (val result = CommissionApi.updatePublicStatus(projectId = id, isPublicRecruit = open)) {
        is SuccessResult -> {
            val cur = uiState.projectDetail
            // If no detail is loaded yet, the local copy is skipped but the toast still shows.
            if (cur != null) {
                applyDetailFrom(cur.copy(
                    commission = cur.commission.copy(isPublicRecruit = open)
                ))
            }
            showToastFrom("公开招募已${if (open) "开启" else "关闭"}")
        }
        is FailureResult -> showToastFrom(result.message)
    }
    // This runs after either branch, so the loading indicator is hidden whatever the result.
    applyLoadingVisible(false)
}
