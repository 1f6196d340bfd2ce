package project

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.projects.model.CommissionDetailPayload
import com.netease.huajia.projects.model.ServiceFeeInfoPayload
import app.order.file.PayType

/**
 * The commission detail (`CommissionDetailPayload`: the commission, the viewer's invitation and
 * application, extras) by the commission's id. The path is named here: no first-commit file names it.
 */
object ProjectRepository {
    /** [instantUpdate] asks for the detail as it stands now; every request here goes to the server. */
    suspend fun getCommissionDetail(
        uniqueId: String,
        instantUpdate: Boolean,
    ): ApiResult<CommissionDetailPayload> {
        return Requests.get(
            path = "/napp/commission/commission/detail",
            query = listOf("commission_id" to uniqueId),
            responseType = CommissionDetailPayload::class.java,
        )
    }

    /**
     * Whether the scheduled delivery of the invitation [inviteId] may be opened now; a refusal
     * carries the reason to show. The path is named here: no first-commit file names it.
     */
    suspend fun checkScheduledDeliveryCanOpen(inviteId: String): ApiResult<Empty> {
        return Requests.get(
            path = "/napp/commission/invite/scheduled_delivery/check",
            query = listOf("invite_id" to inviteId),
        )
    }

    /** Opens ([toOpen]) or closes the scheduled delivery of the invitation [inviteId]. */
    suspend fun updateScheduledDeliveryStatus(inviteId: String, toOpen: Boolean): ApiResult<Empty> {
        val body = with(Requests) {
            mapOf("invite_id" to inviteId, "open" to toOpen.toString()).mapToBodyDropNulls()
        }
        return Requests.postJson(
            pathOrUrl = "/napp/commission/invite/scheduled_delivery/update",
            body = body,
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }

    /**
     * The service fee of a commission price under [payType]: from the buyer's price [priceCents] or
     * from the artist's income [actualSalaryCents], with the privilege [privilegeId] applied. The
     * path is named here: no first-commit file names it.
     */
    suspend fun calculateServiceFee(
        orderId: String?,
        priceCents: Long?,
        actualSalaryCents: Long?,
        privilegeId: String?,
        payType: PayType,
    ): ApiResult<ServiceFeeInfoPayload> {
        return Requests.get(
            path = "/napp/commission/fee/calculate",
            query = listOfNotNull(
                orderId?.let { "order_id" to it },
                priceCents?.let { "price" to it.toString() },
                actualSalaryCents?.let { "real_result_price" to it.toString() },
                privilegeId?.let { "privilege_id" to it },
                "service_fee_option" to payType.id.toString(),
            ),
            responseType = ServiceFeeInfoPayload::class.java,
        )
    }

    /**
     * The service fee of the order [orderId] at the price [salaryCents] under [payType], with the buyer's pay
     * amount and fee before the change (the price negotiation page's reading); [startAtMs] and
     * [timeEstimateWorkDays] go along when given. Same path as [calculateServiceFee].
     */
    suspend fun getServiceFeeInfo(
        orderId: String,
        salaryCents: Long,
        startAtMs: Long?,
        timeEstimateWorkDays: Int?,
        payType: PayType,
    ): ApiResult<com.netease.huajia.project_negotiation.model.ServiceFeeInfoPayload> = Requests.get(
        path = "/napp/commission/fee/calculate",
        query = listOfNotNull(
            "order_id" to orderId,
            "price" to salaryCents.toString(),
            startAtMs?.let { "start_time" to it.toString() },
            timeEstimateWorkDays?.let { "work_days" to it.toString() },
            "service_fee_option" to payType.id.toString(),
        ),
    )
}
