package realname

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.ui.settings.auth.network.RealNameAuthDetailPayload

/** The signed-in user's real-name application as the server keeps it (its HMT verification link). */
object AuthRepository {
    suspend fun fetchRealNameAuthDetail(): ApiResult<RealNameAuthDetailPayload> =
        Requests.get("/napp/account/realname/detail", type = RealNameAuthDetailPayload::class.java)
}
