/*
 * Wraps an ApiClient and a lazily built OkHttpClient so that requests to the current server
 * environment carry session, CSRF, version, device, channel and timezone headers. The lazies chain
 * on first use: apiClient reads rawClient, and both execute and HeaderInterceptor read baseUrl,
 * which is fixed from currentServerEnv at its first read. Headers reach a request by two routes.
 * execute builds them from its arguments, while HeaderInterceptor, installed in the built client,
 * fills them from LoginManager and ConfigRepository for requests that lack the
 * X-Android-Requester-Version marker. URLs outside baseUrl get no added headers on either route.
 */
package http2

import android.os.Build
import app.http.ApiClient
import app.network.LogObserver
import network.currentServerEnv
import app.util2.AppUtils2
import app.device.DeviceInfo
import app.channel.ChannelName
import app.config2.ConfigStorage
import app.network.env.ThemeMode
import app.http.HttpMethod2
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.storage2.CacheDirectory
import session.AuthClientConfigurator
import session.AuthType
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ConnectionPool
import okhttp3.logging.HttpLoggingInterceptor
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 应用HTTP客户端。
 *
 * @property extraHeaders 额外请求头。
 * @property callTimeoutMillis 调用超时时间（毫秒）。
 */
data class AppHttpClient(
    private val extraHeaders: Collection<Pair<String, String>>? = null,
    private val callTimeoutMillis: Long,
    private val requestLogger: LogObserver,
    private val customizedRawClient: OkHttpClient? = null,
) : HttpExecutor {
    /**
     * Each lazy runs its builder once per instance, so apiClient and setLogEnabled work on the
     * same rawClient and the same interceptor objects.
     */
    private val rawClientLazy = lazy { buildRawClient() }
    private val apiClientLazy = lazy { buildApiClient() }
    private val baseUrlLazy = lazy { buildBaseUrl() }

    /**
     * 原始HTTP客户端。
     */
    val rawClient: OkHttpClient
        get() = rawClientLazy.value

    /**
     * API客户端。
     */
    private val apiClient: ApiClient
        get() = apiClientLazy.value

    /**
     * 基础URL。
     */
    private val baseUrl: String
        get() = baseUrlLazy.value

    /**
     * 应用版本。
     */
    private val appVersion: String = AppUtils2.getVersionName()

    /**
     * These names are handed to RequestLogInterceptor, which masks their values in the logged
     * text.
     */
    companion object {
        /**
         * 敏感请求头。
         */
        private val sensitiveHeaders = listOf(
            "Cookie",
            "x-csrf-token",
            "Set-Cookie",
        )

        /**
         * 获取敏感请求头列表。
         */
        fun getSensitiveHeaders(): List<String> = sensitiveHeaders
    }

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
    override suspend fun execute(
        method: HttpMethod2,
        url: String,
        query: Collection<Pair<String, String>>,
        sid: String?,
        csrfToken: String?,
        uiMode: ThemeMode?,
        body: RequestBody?,
        headers: Collection<Pair<String, String>>?,
        callTimeoutMillis: Long,
        transform: (Request.Builder.() -> Request.Builder)?,
    ): Response {
        val allHeaders = ArrayList<Pair<String, String>>(6 + (headers?.size ?: 0))
        // All header building, including the caller's headers, happens only for URLs starting with
        // baseUrl; for any other URL the list passed on stays empty.
        if (url.startsWith(baseUrl)) {
            allHeaders.add("X-Requested-With" to "XMLHttpRequest")
            // A null csrfToken becomes an empty value, but the header is still sent; sid is
            // treated the same way in the Cookie below.
            allHeaders.add("x-csrf-token" to (csrfToken ?: ""))
            if (uiMode != null) {
                allHeaders.add("app-color-mode" to uiMode.id)
            }
            // The version name gets an "a" prefix; for example, version name 3.1.0 is sent as cv:
            // a3.1.0.
            allHeaders.add("cv" to "a${appVersion}")
            // deviceid is sent only after EULA consent is recorded in ConfigStorage.
            if (ConfigStorage.isEulaConsented) {
                allHeaders.add("deviceid" to DeviceInfo.deviceId)
            }
            // Caller headers are appended between the fixed set and Cookie; nothing here removes a
            // repeated name.
            if (headers != null) {
                for (entry in headers) {
                    allHeaders.add(entry.first to entry.second)
                }
            }
            allHeaders.add("Cookie" to "sid=${sid ?: ""}")
            // Value 1 marks the request as already headed. HeaderInterceptor finds this header and
            // passes the request on unchanged, so the two routes never both add headers.
            allHeaders.add("X-Android-Requester-Version" to "1")
            allHeaders.add("x-channel" to ChannelName.channel)
            // On API 24 and above the zone id is replaced by its ICU canonical id when ICU returns
            // one; below 24, or when ICU returns null, the raw TimeZone id is sent.
            allHeaders.add("X-PS-Timezone-ID" to (TimeZone.getDefault().id.run {
                // Since version 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    android.icu.util.TimeZone.getCanonicalID(this)?.let { return@run it }
                }
                this
            } ?: ""))
        }

        // Here callTimeoutMillis is the per-call argument, which defaults to 0 in HttpExecutor. It
        // is separate from the constructor value used when building the client.
        return apiClient.execute(
            method = method,
            url = url,
            query = query,
            body = body,
            headers = allHeaders,
            callTimeoutMillis = callTimeoutMillis,
            transform = transform,
        )
    }

    /**
     * 设置日志开关。
     *
     * @param enable 是否启用日志。
     */
    fun setLogEnabled(enable: Boolean) {
        // Only RequestLogInterceptor instances among rawClient's application interceptors are
        // toggled, so a customizedRawClient without one is left as it is. Calling this forces
        // rawClient to be built.
        rawClient.interceptors.forEach { interceptor ->
            if (interceptor is RequestLogInterceptor) {
                interceptor.setEnabled(enable)
            }
        }
    }

    /**
     * 构建基础URL。
     *
     * @return 基础URL字符串。
     */
    private fun buildBaseUrl(): String {
        // Read once through baseUrlLazy, so this instance keeps the prefix it first computed for
        // all later prefix tests.
        return currentServerEnv().buildUrl("/")
    }

    /**
     * 构建API客户端。
     *
     * @return ApiClient 实例。
     */
    private fun buildApiClient(): ApiClient {
        return ApiClient(
            extraHeaders = extraHeaders,
            customClient = rawClient,
            callTimeoutMillis = callTimeoutMillis,
        )
    }

    /**
     * 构建原始HTTP客户端。
     *
     * @return OkHttpClient 实例。
     */
    private fun buildRawClient(): OkHttpClient {
        // A supplied client is returned as it is. None of the interceptors, cache, SSL setup or
        // timeouts below are applied to it.
        if (customizedRawClient != null) return customizedRawClient
        val logLevel = HttpLoggingInterceptor.Level.NONE
        // HeaderInterceptor runs before RequestLogInterceptor, so the logged request already
        // includes the headers it adds.
        val builder = OkHttpClient
            .Builder()
            .addInterceptor(HeaderInterceptor(this))
            .addInterceptor(RequestLogInterceptor(requestLogger))
        val cacheDirectory = CacheDirectory.OKHTTP
        // configSslByAuthType receives the builder with the OKHTTP cache directory attached.
        // Protocols, timeouts and the connection pool are set on the builder it returns, and the
        // constructor's callTimeoutMillis bounds connect, read, write and the whole call alike.
        return AuthClientConfigurator.configSslByAuthType(
            builder.cache(Cache(cacheDirectory.ensureDir(), cacheDirectory.expectedSize)),
            AuthType.CREDENTIALS.value,
        )
            .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
            .connectTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS)
            .callTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS)
            .connectionPool(ConnectionPool())
            .build()
    }

    /**
     * 请求头拦截器。
     *
     * @property client HTTP客户端。
     */
    class HeaderInterceptor(private val client: AppHttpClient) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            // 避免重复添加
            if (request.header("X-Android-Requester-Version") != null) {
                return chain.proceed(request)
            }

            val builder = request.newBuilder()
            val url = request.url.toString()

            // Values are read from LoginManager and ConfigRepository for each request, not taken
            // from call arguments; a null sessionId or csrfToken becomes an empty value below.
            val sessionId = LoginManager.userId
            val csrfToken = LoginManager.sessionId
            val accountType = ConfigRepository.themeMode

            if (url.startsWith(client.baseUrl)) {
                builder.addHeader("X-Requested-With", "XMLHttpRequest")
                builder.addHeader("x-csrf-token", csrfToken ?: "")
                if (accountType != null) {
                    builder.addHeader("app-color-mode", accountType.id)
                }
                builder.addHeader("cv", "a${client.appVersion}")
                if (ConfigStorage.isEulaConsented) {
                    builder.addHeader("deviceid", DeviceInfo.deviceId)
                }
                builder.addHeader("Cookie", "sid=${sessionId ?: ""}")
                // Value 0 marks requests headed here, against 1 for those headed by execute.
                builder.addHeader("X-Android-Requester-Version", "0")
                builder.addHeader("x-channel", ChannelName.channel)
                builder.addHeader("X-PS-Timezone-ID", TimeZone.getDefault().id.run {
                    // Since version 24
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        android.icu.util.TimeZone.getCanonicalID(this)?.let { return@run it }
                    }
                    this
                } ?: "")
            }

            // Requests outside baseUrl proceed as a rebuilt but unchanged copy.
            return chain.proceed(builder.build())
        }
    }
}
