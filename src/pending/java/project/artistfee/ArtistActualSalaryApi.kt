/*
 * Fetches an artist's actual salary for a project by sending a GET to the artist fee endpoint,
 * returning the parsed payload wrapped in an ApiResult. The request also carries the current user
 * id, session id and theme mode.
 */
package project.artistfee

import com.netease.huajia.project_station_detail.common.model.ArtistActualSalaryPayload
import app.http.HttpMethod2
import kotlinx.coroutines.Dispatchers
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

object ArtistActualSalaryApi {

    suspend fun fetchActualSalary(
        projectId: String,
        expectedSalaryCents: Long?
    ): ApiResult<ArtistActualSalaryPayload> {
        val query = mutableListOf<Pair<String, String>>()
        query.add("project_id" to projectId)
        // The expected amount is optional: null leaves out result_price, while 150000 is sent as
        // the string "150000".
        expectedSalaryCents?.let { query.add("result_price" to it.toString()) }
        return Requests.request(
            HttpMethod2.GET,
            "/napp/project/order/artist_fee",
            query,
            LoginManager.getUserId(),
            LoginManager.getSessionId(),
            ConfigRepository.getThemeMode(),
            null,
            Requests.defaultHeaders(),
            ArtistActualSalaryPayload::class.java,
            12000L,
            JsonHelper.getDefaultMoshi(),
            Dispatchers.b(),
            true,
            true,
            null,
            false,
            null
        )
    }
}
