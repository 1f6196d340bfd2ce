/*
 * Creates a commission order for an artist invitation from the published-project screen and hands
 * the raw ApiResult back to the caller. The caller then decides how to show a failure or use the
 * bill-pay payloads.
 */
package app.projectdetail.vm

import app.network.ApiResult
import app.network.OkResponse
import app.billpay.BillPayViewModel
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.project_detail.model.ProjectInvitation
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import commission.CommissionOrderApi

/**
 * 发起支付并创建账单：调用 CommissionOrderApi.createOrder，成功后触发邀请列表重新加载。
 */
internal suspend fun PublishedProjectDetailViewModel.billPayInvitation(
    param: BillPayViewModel.ParamForCreateBill,
    invitation: ProjectInvitation,
    info: ProjectOrderPreviewInfo
): ApiResult<BillPayElementPayloads> {
    // Payment method, stage option and coupon are each optional and passed as null when absent,
    // and orderID is always sent as null here.
    val result = CommissionOrderApi.createOrder(
        payChannel = param.payMethod?.methodType,
        stagePayOptionID = param.stagePayOption?.id,
        orderID = null,
        artistInvitedID = invitation.inviteID,
        couponID = info.privilegeCoupon?.id
    )
    // Only an OkResponse emits true on the invite-loading flow. A failure is returned untouched,
    // with no toast and no loading change.
    if (result is OkResponse) getInviteLoading().emit(true)
    return result
}
