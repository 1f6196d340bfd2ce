package app.negotiation

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.JsonBody
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import java.util.Locale
import kotlinx.coroutines.Dispatchers

/**
 * 报价相关接口
 */
object NegotiationPriceApi {

    /**
     * 同意协商的价格
     *
     * @param negotiationId 价格协商id
     * @return [ApiResult<NegotiationPayloads>] 价格协商详情响应
     */
    suspend fun agree(negotiationId: String): ApiResult<NegotiationPayloads> {
        // Both agree and reject send only price_id; the negotiation id is passed through unchanged
        // as that field.
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf("price_id" to negotiationId)
        )
        
        return postJson("/napp/commission/price/agree", bodyParams)
    }


    /**
     * 拒绝协商的价格
     *
     * @param negotiationId 价格协商id
     * @return [ApiResult<NegotiationPayloads>] 价格协商详情响应
     */
    suspend fun reject(negotiationId: String): ApiResult<NegotiationPayloads> {
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf("price_id" to negotiationId)
        )
        return postJson("/napp/commission/price/reject", bodyParams)
    }

    /**
     * 以 JSON 方式发送 POST 请求；默认请求头里没有 content-type 时补上 application/json，
     * 已有其他 content-type 时抛出异常
     */
    private suspend inline fun <reified T : Any> postJson(path: String, body: JsonBody): ApiResult<T> {
        val baseUrl = ConfigRepository.baseUrl()
        val apiVersion = ConfigRepository.apiVersion()
        val session = LoginManager.currentSession()
        var headers: Collection<Pair<String, String>>? = Requests.defaultHeaders()
        val parser = JsonHelper.parser()
        val dispatcher = Dispatchers.IO
        if (headers != null) {
            // The header name is compared after lowercasing with Locale.ROOT, so "Content-Type"
            // and "CONTENT-TYPE" also match and locale case rules cannot change the comparison.
            val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // An existing content-type is kept only when it is exactly "application/json"; any
                // other value, even with a charset suffix, fails require with
                // IllegalArgumentException before any request is sent.
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            } else {
                // The defaults are copied into a new list before the header is added, so the
                // collection returned by defaultHeaders is not modified.
                headers = headers.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            // With no default headers at all, the request still gets the JSON content-type.
            headers = listOf("content-type" to "application/json")
        }
        // The query is null because all parameters travel in the JSON body; the timeout is 12000
        // ms.
        return Requests.request(
            HttpMethod2.POST, path, null, baseUrl, apiVersion, session, body, headers,
            T::class.java, 12000L, parser, dispatcher, true, true, null, false, null
        )
    }
}
