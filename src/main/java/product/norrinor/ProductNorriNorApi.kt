package product.norrinor

import app.network.ApiResult
import app.network.Requests
import app.order.audit.AuditParams
import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_channel_audit.model.ProductNorriNorPayload

object ProductNorriNorApi {

    /**
     * Takes no parameters, so every call fetches the same full list.
     */
    suspend fun getVoteList(): ApiResult<ProductNorriNorPayload> {
        return Requests.get<ProductNorriNorPayload>(
            "/napp/store/goods/label/vote/list",
        )
    }

    /**
     * Only voteId and the status's code are sent, as vote_id and status in a JSON body.
     */
    suspend fun submitVote(submitAuditParams: AuditParams): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            "/napp/store/goods/label/vote",
            mapOf(
                "vote_id" to submitAuditParams.voteId,
                "status" to submitAuditParams.status.code
            )
        )
    }
}
