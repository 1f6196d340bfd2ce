/*
 * Fetches one user's schedule list for a range of local days with a GET request, and returns the
 * parsed ScheduleListPayload wrapped in ApiResult.
 */
package schedule.list

import app.json.JsonHelper
import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.schedule_base.ui.model.ScheduleListPayload
import kotlinx.coroutines.Dispatchers

object ScheduleListFetcher {

    suspend fun fetchScheduleList(
        uid: String,
        startLocalDayFirstSecondSecs: Long,
        endTsLocalDayFirstSecondSecsExclusive: Long,
    ): ApiResult<ScheduleListPayload> {
        val url = "/napp/schedule/schedule/list/user"
        // Both bounds are sent as decimal seconds, and the end is exclusive, so a start of 0 and
        // an end of 86400 ask for exactly one 86400-second day.
        val queryParams = listOf(
            "uid" to uid,
            "start_date" to startLocalDayFirstSecondSecs.toString(),
            "end_date" to endTsLocalDayFirstSecondSecsExclusive.toString(),
        )
        // The login user id and session id are read from LoginManager at each call, and the
        // request runs on Dispatchers.IO with a 12-second timeout.
        return Requests.request(
                method = HttpMethod.GET,
                path = url,
                query = queryParams,
                sid = LoginManager.userId,
                csrfToken = LoginManager.sessionId,
                uiMode = ConfigRepository.themeMode,
                body = null,
                headers = Requests.getDefaultQuery().orEmpty(),
                outputDataType = ScheduleListPayload::class.java,
                timeoutMillis = 12_000L,
                parser = JsonHelper.defaultMoshi,
                dispatcher = Dispatchers.IO,
                broadcastHome = true,
                handleAlert = true,
                requester = null,
                false,
                null,
        )
    }
}
