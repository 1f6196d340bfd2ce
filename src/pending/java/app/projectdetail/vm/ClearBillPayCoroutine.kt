/*
 * Refreshes the project detail, then emits true on the invite-loading flow; the body matches
 * resetPayState.
 */
package app.projectdetail.vm

/**
 * 刷新项目详情并触发邀请列表重新加载。
 */
internal suspend fun PublishedProjectDetailViewModel.clearBillPay() {
    refreshProjectDetail()
    getInviteLoading().emit(true)
}
