/*
 * Wraps two commission-order endpoints as suspend calls. One creates an order with a JSON POST and
 * the other fetches a deposit preview with a GET, and each returns the server reply as an
 * ApiResult of its typed payload.
 */
package commission

import app.network.ApiResult
import app.network.Requests
import app.pay3.PayChannel
import app.collections.nonNullSecondPairs
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import com.netease.huajia.projects.model.ArtistInvitedID

/**
 * 约稿订单接口定义。
 */
object CommissionOrderApi {

    suspend fun createOrder(
        payMethodType: PayChannel?,
        stagePayOptionId: String?,
        applyId: String?,
        inviteID: ArtistInvitedID?,
        privilegeCouponId: String?
    ): ApiResult<BillPayElementPayloads> =
        Requests.postJson(
            "/napp/commission/order/create",
            Requests.mapToBodyDropNulls(
                buildMap<String, Any?> {
                    put("apply_id", applyId)
                    put("pay_method", payMethodType)
                    put("plan_pay_option", stagePayOptionId)
                    // Only the invitation's id is sent, and a null inviteID puts a null value
                    // under invite_id.
                    put("invite_id", inviteID?.id)
                    // Unlike the other keys, privilege_id is added only when a coupon id is given,
                    // so no null entry is ever put for it.
                    privilegeCouponId?.let { put("privilege_id", privilegeCouponId) }
                }
            ),
        )

    suspend fun getDepositPreview(
        applyId: String?,
        inviteID: ArtistInvitedID?
    ): ApiResult<ProjectOrderPreviewInfo> = Requests.get(
        "/napp/commission/order/deposit/preview",
        listOf(
            "apply_id" to applyId,
            "invite_id" to inviteID?.id,
        ).nonNullSecondPairs(),
    )
}
