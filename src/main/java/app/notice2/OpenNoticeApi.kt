/*
 * Wraps the open-notice HTTP endpoints. Create and edit post the same JSON body built from editor
 * info, delete posts only the notice id, and params and detail are GET calls. Each call goes
 * through Requests.request and returns an ApiResult typed by the reified payload class.
 */
package app.notice2

import com.netease.huajia.core.model.Empty
import com.netease.huajia.obvizo.model.PriteNexConfigPayload
import com.netease.huajia.obvizo.model.PriteNexDetailPayload
import com.netease.huajia.obvizo.model.PriteNexSubmitPayload
import com.netease.huajia.route.PriteNexRouter
import app.http.HttpMethod
import app.network.ApiResult
import app.network.RequestEntityBody
import app.network.Requests
import java.util.Locale

object OpenNoticeApi {

    private fun buildParams(info: PriteNexRouter.PriteNexEditorInfo): RequestEntityBody {
        // Both bounds start null when the whole range is null, and in that case they stay null.
        var minCount = info.acceptCountsRange?.first
        var maxCount = info.acceptCountsRange?.second
        // A count range with only one bound uses that bound for both
        if (minCount == null && maxCount != null) {
            // For example, a range of (null, 5) is sent as min_count 5 and max_count 5.
            minCount = maxCount
        } else if (minCount != null && maxCount == null) {
            maxCount = minCount
        }
        return Requests.mapToBodyDropNulls(
            mapOf(
                "notice_id" to info.informId,
                "title" to info.title,
                "open_time" to info.openTimeSecs,
                "min_count" to minCount,
                "max_count" to maxCount,
                "min_deadline_time" to info.deadlineTimeSecsRange?.first,
                "max_deadline_time" to info.deadlineTimeSecsRange?.second,
                "description" to info.informDesc,
            )
        )
    }

    private suspend inline fun <reified T : Any> postJson(path: String, body: RequestEntityBody): ApiResult<T> {
        val defaultHeaders: Collection<Pair<String, String>>? = Requests.getDefaultQuery()
        // Only a JSON content type is allowed; one is added when none is set
        val headers = if (defaultHeaders != null) {
            // Header names are matched case-insensitively using Locale.ROOT. A content-type with
            // any other value fails the require with IllegalArgumentException.
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                // The defaults are copied before the header is added, so the list returned by
                // getDefaultQuery is left unchanged.
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        // POST sends no query, so the body alone carries the parameters.
        return Requests.request(HttpMethod.POST, path, null, body, headers)
    }

    private suspend inline fun <reified T : Any> get(
        path: String,
        query: List<Pair<String, String>>? = null
    ): ApiResult<T> {
        // No body and no header list are passed, so GET calls skip the content-type handling in
        // postJson.
        return Requests.request(HttpMethod.GET, path, query, null)
    }

    suspend fun createNotice(info: PriteNexRouter.PriteNexEditorInfo): ApiResult<PriteNexSubmitPayload> =
        postJson("/napp/commission/open_notice/create", buildParams(info))

    suspend fun editNotice(info: PriteNexRouter.PriteNexEditorInfo): ApiResult<PriteNexSubmitPayload> =
        postJson("/napp/commission/open_notice/edit", buildParams(info))

    suspend fun getParams(): ApiResult<PriteNexConfigPayload> = get("/napp/commission/open_notice/params")

    suspend fun getDetail(noticeId: String): ApiResult<PriteNexDetailPayload> =
        get("/napp/commission/open_notice/detail", listOf("notice_id" to noticeId))

    suspend fun deleteNotice(noticeId: String): ApiResult<Empty> = postJson(
        "/napp/commission/open_notice/delete",
        Requests.mapToBodyDropNulls(mapOf("notice_id" to noticeId))
    )
}
