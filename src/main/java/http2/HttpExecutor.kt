package http2

import app.network.env.ThemeMode
import app.http.HttpMethod2
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * HTTP请求执行器。
 */
interface HttpExecutor {
    /**
     * 执行HTTP请求。
     *
     * @param method HTTP方法。
     * @param url 请求地址。
     * @param query 查询参数。
     * @param sid 会话ID。
     * @param csrfToken CSRF令牌。
     * @param uiMode 界面颜色模式。
     * @param body 请求体。
     * @param headers 请求头。
     * @param callTimeoutMillis 超时时间（毫秒）。
     * @param transform 请求转换函数。
     * @return 响应对象。
     */
    suspend fun execute(
        method: HttpMethod2,
        url: String,
        query: Collection<Pair<String, String>> = emptyList(),
        sid: String? = null,
        csrfToken: String? = null,
        uiMode: ThemeMode? = null,
        body: RequestBody? = null,
        headers: Collection<Pair<String, String>>? = null,
        callTimeoutMillis: Long = 0L,
        transform: (Request.Builder.() -> Request.Builder)? = null,
    ): Response
}
