/*
 * Publishes a pending invitation through the commission API, then picks a follow-up based on the
 * price type. When isArtistPricedInBuyerRange passes, a UI-state flag asks for the bill-pay dialog
 * after the invited list loads; otherwise a sent tip is toasted. Both paths then refresh the
 * detail and emit on both invite flows.
 */
package app.projectdetail.vm

import android.content.Context
import app.network.FailureResult
import app.network.SuccessResult
import app.order.status.PriceType
import app.order.status.isArtistPricedInBuyerRange
import com.netease.huajia.project_detail.model.ProjectInvitation
import commission.abort.CommissionApi
import res.UiStringIds

/**
 * 发送邀请：调用 CommissionApi.ensureInvitePublished，成功后处理弹窗与列表刷新，失败时展示错误；最后关闭加载。
 */
internal suspend fun PublishedProjectDetailViewModel.sendInvitation(
    invitation: ProjectInvitation,
    priceType: PriceType,
    context: Context
) {
    when (val result = CommissionApi.ensureInvitePublished(inviteId = invitation.inviteID)) {
        is SuccessResult -> {
            // The flag is set before the lists are reloaded below, so it is already in place when
            // the reloads are requested.
            if (isArtistPricedInBuyerRange(priceType)) {
                applyUiState(uiState.copy(
                    showBillPayDialogAfterInvitedListLoaded = true
                ))
            } else {
                // The context is used only here, to resolve the tip string resource.
                showToastFrom(context.getString(UiStringIds.invitationSentTip))
            }
            refreshProjectDetail()
            getInviteLoading().emit(true)
            // Both the invite and reinvite flows receive true, not just the invited list.
            getReinviteLoading().emit(true)
            applyLoadingVisible(false)
        }
        is FailureResult -> { showToastFrom(result.message); applyLoadingVisible(false) }
    }
}
