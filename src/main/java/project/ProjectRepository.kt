package project

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.projects.model.CommissionDetailPayload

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
}
