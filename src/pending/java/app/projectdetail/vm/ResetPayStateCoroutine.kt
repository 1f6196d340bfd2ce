/*
 * Refreshes the project detail, then emits true on the invite-loading flow, in the same order as
 * clearBillPay.
 */
package app.projectdetail.vm

/**
 * 刷新项目详情并触发邀请列表重新加载。
 */
internal suspend fun PublishedProjectDetailViewModel.resetPayState() {
    refreshProjectDetail()
    getInviteLoading().emit(true)
}
