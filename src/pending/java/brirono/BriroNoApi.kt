/*
 * Fetches a project's application info with GET and submits an application as a POST form body.
 * Both go through Requests.request with login and theme values read at call time.
 */
package brirono

import app.http.HttpMethod2
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.applied_projects.model.AppliedInfoPayload
import com.netease.huajia.core.model.Empty

internal object BriroNoApi {
    suspend fun getBriroNoInfo(projectId: String): ApiResult<AppliedInfoPayload> {
        return Requests.request(
            method = HttpMethod2.GET,
            apiPath = "app/v1/workstation/artist/apply/info",
            params = listOf(
                "project_id" to projectId,
            ),
            body = null,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            acceptText = Requests.defaultQuery,
            type = AppliedInfoPayload::class.java,
        )
    }

    /**
     * Every field is sent as the text it is given. agreementUrls is joined with commas, so [a, b]
     * becomes "a,b" and an empty list yields no text.
     */
    suspend fun submitBriroNo(
        projectId: String,
        priceCny: String,
        expectedDayNum: String,
        note: String,
        artworkIds: List<String>,
        agreementUrls: List<String>,
    ): ApiResult<Empty> {
        val body = mutableListOf(
            "project_id" to projectId,
            "price" to priceCny,
            "expect_day" to expectedDayNum,
            "desc" to note,
            "agreement_url" to agreementUrls.joinToString(","),
        )
        // Each artwork id is added as its own artist_work_show[] pair after the fixed fields,
        // keeping list order; an empty list adds no pairs.
        for (id in artworkIds) {
            body.add("artist_work_show[]" to id)
        }
        return Requests.request(
            method = HttpMethod2.POST,
            apiPath = "app/v1/workstation/artist/apply",
            params = null,
            body = Requests.toRequestBody(body),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            acceptText = Requests.defaultQuery,
            type = Empty::class.java,
        )
    }
}
