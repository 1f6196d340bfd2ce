/*
 * Wraps the commission order API for paying on an application. A deposit preview is fetched first,
 * and an order is then created with the chosen pay channel, stage option and coupon to get the pay
 * elements. Both calls pass a null invitation.
 */
package dalsaren

import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import commission.CommissionOrderApi
import app.network.ApiResult
import app.pay3.PayChannel

object OrderPayRepository {
    suspend fun fetchOrderPreview(
        applyId: String,
    ): ApiResult<ProjectOrderPreviewInfo> {
        // No invitation is passed, so the preview is of the application.
        return CommissionOrderApi.getDepositPreview(
            applyId = applyId,
            inviteID = null,
        )
    }

    suspend fun fetchPayElements(
        applyId: String,
        payMethodType: PayChannel?,
        stagePayOption: ProjectOrderPreviewInfo.StagePayOption?,
        privilegeCouponId: String?,
    ): ApiResult<BillPayElementPayloads> {
        return CommissionOrderApi.createOrder(
            payMethodType = payMethodType,
            stagePayOptionId = stagePayOption?.value?.toString(),
            applyId = applyId,
            inviteID = null,
            privilegeCouponId = privilegeCouponId,
        )
    }

}
