/*
 * Closes a project through the commission API. Success toasts, refreshes the detail, emits on the
 * invite-loading flow and marks the bill-pay view model's data as changed, while failure only
 * toasts the server message.
 */
package app.projectdetail.vm

import app.network.FailureResult
import app.network.SuccessResult
import commission.abort.CommissionApi

/**
 * 关闭项目：调用 CommissionApi.closeCommission，成功后提示并刷新项目信息、刷新邀请列表等，失败时展示错误；最后关闭加载。
 */
internal suspend fun PublishedProjectDetailViewModel.closeProject(id: String) {
    when (val result = CommissionApi.closeCommission(projectId = id)) {
        is SuccessResult -> {
            showToastFrom("项目已关闭")
            refreshProjectDetail()
            getInviteLoading().emit(true)
            getBillPayVm().setDataChanged(true)
            // Loading is hidden only after the refresh and both notifications above have run.
            applyLoadingVisible(false)
        }
        is FailureResult -> { showToastFrom(result.message); applyLoadingVisible(false) }
    }
}
