/*
 * Fetches the chat antispam word list into WordFilter and posts buyer account ids to get their
 * expected finish times. Both calls go through Requests.request with the same trailing positional
 * arguments; only the method, path, query, body and headers differ. The POST adds a JSON body and
 * makes sure its headers carry a JSON content-type before sending. loadSensitiveWords is the only
 * caller of the private loadAntispams.
 */
package chat.network

import app.http.HttpMethod
import app.im.download.WordFilter
import app.json.JsonHelper
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.home.chat.model.AntispamsResp
import com.netease.huajia.home.chat.model.OrderExpectedFinishTimeListPayload
import kotlinx.coroutines.Dispatchers
import java.util.Locale

/**
 * Wraps the chat endpoints; every request sends the session's sid and CSRF token and the theme mode,
 * and is read with the default parser on Dispatchers.IO with a 12000 ms timeout.
 */
object ChatApi {
    /**
     * The encoded flag travels as a query string, so the default 0 is sent as "0"; default headers
     * fall back to an empty list when Requests has none.
     */
    private suspend fun loadAntispams(encoded: Int = 0): ApiResult<AntispamsResp> {
        return Requests.request(
            HttpMethod.GET,
            "app/v1/chat/antispam/list",
            listOf("encoded" to "$encoded"),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            AntispamsResp::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

    suspend fun postExpectedFinishTimeList(nimAccountIds: List<String>): ApiResult<OrderExpectedFinishTimeListPayload> {
        val body = Requests.run { mapOf("buyer_accid_list" to nimAccountIds).mapToBodyDropNulls() }
        val sid = LoginManager.userId
        val csrfToken = LoginManager.sessionId
        val uiMode = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val parser = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // 只接受 JSON 的 content-type，没有时补上
        val headers = if (defaultHeaders != null) {
            // The header name is lowercased with Locale.ROOT, so "Content-Type" and "content-type"
            // both match.
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // The value must equal "application/json" exactly; "application/json;
                // charset=utf-8" would throw IllegalArgumentException here, before any request is
                // made.
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                // toMutableList gives a new list, so the shared default headers are left unchanged
                // when content-type is appended.
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod.POST,
            "/napp/chat/expected_finish_time_list",
            emptyList(),
            sid,
            csrfToken,
            uiMode,
            body,
            headers,
            OrderExpectedFinishTimeListPayload::class.java,
            12000L,
            parser,
            dispatcher,
            true,
            true,
            null,
            false,
            null
        )
    }

    suspend fun loadSensitiveWords() {
        val result = loadAntispams()
        // On OkResponse the filter's words are replaced with the antispams list, and data!! throws
        // if data is null; an AlertResult leaves the filter as it was.
        when (result) {
            is OkResponse -> WordFilter.setWords(null, containsWords = result.data!!.antispams)
            is AlertResult -> {}
        }
    }
}
