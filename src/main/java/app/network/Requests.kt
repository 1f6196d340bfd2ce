package app.network

import com.squareup.moshi.Moshi
import app.ext2.substringClamped
import app.http.HttpMethod
import app.json.JsonHelper
import app.network.env.ThemeMode
import com.netease.huajia.core.model.Empty
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.util2.AppContext
import http2.AppHttpClient
import http2.HttpExecutor
import http2.JsonRequest
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.withContext
import common.CommonStrings
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Cache

object Requests {

    private var logger: NetworkLogger? = null

    private var observer: LogObserver? = null

    /**
     * Built once from an empty map, so the default body is an empty JSON object.
     */
    @get:JvmName("defaultBodyEntity")
    val defaultBody: RequestEntityBody = emptyMap<String, Any?>().mapToBodyDropNulls()

    /**
     * Created on first use; every request that passes no executor of its own shares this client
     * and its 12 second call timeout.
     */
    private val client: AppHttpClient by lazy {
        AppHttpClient(
            requestLogger = ObserverForwarder(),
            callTimeoutMillis = 12 * 1000L
        )
    }

    private val instance: AppHttpClient
        get() = client

    public fun setLoggingEnabled(enable: Boolean) {
        instance.setLogEnabled(enable)
    }

    /**
     * There are no default query pairs; callers see null rather than an empty list.
     */
    public fun getDefaultQuery(): List<Pair<String, String>>? = null

    public fun getDefaultBody(): RequestEntityBody? = defaultBody

    public fun getLogger(): NetworkLogger? = logger

    public fun getConfig(): OkHttpClient = instance.rawClient

    public fun setObserver(observer: LogObserver) {
        this.observer = observer
    }

    public fun setLogger(logger: NetworkLogger) {
        this.logger = logger
    }

    public fun List<Pair<String, String?>>.pairsToBody(): RequestEntityBody =
        RequestEntityBody.fromPairs(this)

    public fun Map<String, Any?>.mapToBodyKeepNulls(): RequestEntityBody =
        RequestEntityBody.fromMap(this, true)

    public fun Map<String, Any?>.mapToBodyDropNulls(): RequestEntityBody =
        RequestEntityBody.fromMap(this, false)

    /** [map]'s non-null entries as a JSON object body, in the calling form of the API objects. */
    @JvmName("mapToBodyDropNullsOf")
    public fun mapToBodyDropNulls(map: Map<String, Any?>): RequestEntityBody = map.mapToBodyDropNulls()

    /** [map] as a JSON object body, nulls kept, in the calling form of the API objects. */
    @JvmName("mapToBodyKeepNullsOf")
    public fun mapToBodyKeepNulls(map: Map<String, Any?>): RequestEntityBody = map.mapToBodyKeepNulls()

    /** The default query in the property form the wallet's APIs read. */
    @get:JvmName("defaultQueryPairs")
    public val defaultQuery: List<Pair<String, String>>? get() = getDefaultQuery()

    /** [pairs] as a form body, in the calling form of the API objects. */
    @JvmName("pairsToBodyOf")
    public fun pairsToBody(pairs: List<Pair<String, String?>>): RequestEntityBody = pairs.pairsToBody()

    /**
     * [headers] as a JSON post sends them: `content-type: application/json` added when they name no
     * content type (the name matched in any case); any other content type is refused.
     */
    public fun jsonHeaders(headers: Collection<Pair<String, String>> = emptyList()): List<Pair<String, String>> {
        val contentType = headers.firstOrNull { it.first.equals("content-type", ignoreCase = true) }
            ?: return headers + ("content-type" to "application/json")
        require(contentType.second == "application/json") { "postJson should call with json content-type only" }
        return headers.toList()
    }

    /**
     * The client is derived from the shared one with the given cache attached; a builder that
     * returns null keeps the cached builder unchanged.
     */
    public fun buildClientWithCache(
        cache: Cache,
        builder: ((OkHttpClient.Builder) -> OkHttpClient.Builder?)?
    ): HttpExecutor {
        val client = Requests.instance
        val clientBuilder = client.rawClient.newBuilder().cache(cache)
        val built = builder?.invoke(clientBuilder) ?: clientBuilder
        return client.copy(customizedRawClient = built.build())
    }

    /**
     * With useRawPath set, the path is sent as given, with no channel rewrite and no H5 host
     * prefix.
     */
    private fun resolvePath(path: String, useRawPath: Boolean): String =
        if (useRawPath) path else PathProvider.instance.resolveH5Url(rewriteForChannel(path))

    // The DRAW_MARKET site serves store, artist and search paths from their overseas variants
    private fun rewriteForChannel(path: String): String {
        return when (DefaultSiteProvider.defaultSite) {
            SiteType.HUAJIA -> path
            SiteType.DRAW_MARKET -> {
                var p = path
                p = replacePrefix(p, "/napp/store/", "/napp/overseas_store/")
                p = replacePrefix(p, "/napp/artist/", "/napp/overseas_artist/")
                p = replacePrefix(p, "/napp/search/", "/napp/overseas_search/")
                p
            }
        }
    }

    /**
     * Only a leading match is replaced, e.g. "/napp/store/item/1" becomes
     * "/napp/overseas_store/item/1"; other paths come back unchanged.
     */
    private fun replacePrefix(path: String, oldPrefix: String, newPrefix: String): String =
        if (path.startsWith(oldPrefix)) newPrefix + path.substringClamped(
            oldPrefix.length,
            path.length
        ) else path


    public suspend fun <OUTPUT> request(
        method: HttpMethod,
        path: String,
        query: Collection<Pair<String, String>>,
        sid: String?,
        csrfToken: String?,
        uiMode: ThemeMode,
        body: RequestEntityBody?,
        headers: Collection<Pair<String, String>>,
        outputDataType: Type,
        timeoutMillis: Long,
        parser: Moshi = JsonHelper.defaultMoshi,
        dispatcher: CoroutineContext = Dispatchers.IO,
        broadcastHome: Boolean = true,
        handleAlert: Boolean = true,
        requester: HttpExecutor? = null,
        useRawPath: Boolean = false,
        transform: ((Request.Builder) -> Request.Builder)? = null
    ): ApiResult<OUTPUT> = withContext(dispatcher) {

        // A caller-supplied executor, such as one from buildClientWithCache, takes precedence over
        // the shared client.
        val exec: HttpExecutor = requester ?: instance
        val finalPath = resolvePath(path, useRawPath)

        val result = JsonRequest.request<OUTPUT>(
            client = exec,
            method = method,
            url = finalPath,
            query = query,
            sid = sid,
            csrfToken = csrfToken,
            uiMode = uiMode,
            body = body?.rawBody,
            headers = headers,
            callTimeoutMillis = timeoutMillis,
            parser = parser,
            outputDataType = outputDataType,
            transform = transform
        )

        // Every failure type gets a message fit to show the user, so callers can display
        // ApiResult.message directly.
        when (result) {
            is OkResponse -> result
            is InfoResponse -> {
                // Once the alert has been broadcast, the message is cleared so the same text isn't
                // shown twice.
                if (result.alert != null && handleAlert) {
                    AlertBroadcastManager.sendAlert(result.alert)
                    result.copy(message = "")
                } else {
                    result
                }
            }

            is MiscError -> {
                val alert = result.alert
                if (alert != null && handleAlert) {
                    AlertBroadcastManager.sendAlert(alert)
                    result.copy(message = "")
                } else {
                    result
                }
            }

            is LoginRequiredError -> {
                // The session has expired: log out before reporting it
                LoginManager.logout(broadcastHome)
                // This fixed text means "login timed out, please log in again".
                result.copy(message = "登录超时，请重新登录")
            }

            is HttpResponseError -> {
                val context = AppContext.getAppContext()
                val msg = context.getString(CommonStrings.httpResponseErrorMessage)
                result.copy(message = msg)
            }

            is NetworkError -> {
                val context = AppContext.getAppContext()
                val msg = context.getString(CommonStrings.networkErrorMessage)
                result.copy(message = msg)
            }
        }
    }

    /**
     * GET [pathOrUrl] with [queryPairs], reading the reply's data as [responseType]. [userId] is
     * the session's sid and [sessionId] its CSRF token (see LoginManager). Without
     * [allowEmptyResponse], an OK reply that carries no data is an [HttpResponseError].
     */
    public suspend fun <OUTPUT> get(
        pathOrUrl: String,
        queryPairs: List<Pair<String, String>> = emptyList(),
        responseType: Type,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        timeoutMillis: Long,
        allowEmptyResponse: Boolean,
    ): ApiResult<OUTPUT> = rejectEmpty(
        request(HttpMethod.GET, pathOrUrl, queryPairs, userId, sessionId, themeMode, null, emptyList(), responseType, timeoutMillis),
        allowEmptyResponse,
    )

    /** POST [body] to [pathOrUrl] with [headers]; the other parameters are those of [get]. */
    public suspend fun <OUTPUT> post(
        pathOrUrl: String,
        body: RequestEntityBody,
        responseType: Type,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        timeoutMillis: Long,
        allowEmptyResponse: Boolean,
        headers: List<Pair<String, String>> = emptyList(),
    ): ApiResult<OUTPUT> = rejectEmpty(
        request(HttpMethod.POST, pathOrUrl, emptyList(), userId, sessionId, themeMode, body, headers, responseType, timeoutMillis),
        allowEmptyResponse,
    )

    /** POST [body] to [pathOrUrl] as JSON; the rest as [post]. */
    public suspend fun <OUTPUT> postJson(
        pathOrUrl: String,
        body: RequestEntityBody,
        responseType: Type,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        timeoutMillis: Long,
        allowEmptyResponse: Boolean,
    ): ApiResult<OUTPUT> =
        post(pathOrUrl, body, responseType, userId, sessionId, themeMode, timeoutMillis, allowEmptyResponse, jsonHeaders())

    /**
     * GET [path] with [params] as the query, reading the reply's data as [type]. [needLogin] sends
     * the session's sid and CSRF token; a request that needs no login goes without them.
     */
    public suspend fun <OUTPUT> get(
        path: String,
        params: List<Pair<String, String>> = emptyList(),
        type: Type,
        needLogin: Boolean = true,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.GET,
        path,
        params,
        if (needLogin) LoginManager.userId else null,
        if (needLogin) LoginManager.sessionId else null,
        ConfigRepository.themeMode,
        null,
        emptyList(),
        type,
        12 * 1000L,
    )

    /** Sends [data] to [path] with [method] on the session, reading the reply's data as [type]. */
    public suspend fun <OUTPUT> post(
        method: HttpMethod,
        path: String,
        data: RequestEntityBody,
        type: Type,
    ): ApiResult<OUTPUT> = buildNappRequest2(path, method, data, type, includeUserId = true, includeSessionId = true)

    /**
     * A request to the app's server on the shared client with [headers]: [includeUserId] sends the session's sid,
     * [includeSessionId] its CSRF token.
     */
    public suspend fun <OUTPUT> buildNappRequest2(
        path: String,
        method: HttpMethod,
        body: RequestEntityBody? = null,
        responseType: Type,
        includeUserId: Boolean,
        includeSessionId: Boolean,
        headers: List<Pair<String, String>> = emptyList(),
    ): ApiResult<OUTPUT> = request(
        method,
        path,
        emptyList(),
        if (includeUserId) LoginManager.userId else null,
        if (includeSessionId) LoginManager.sessionId else null,
        ConfigRepository.themeMode,
        body,
        headers,
        responseType,
        12 * 1000L,
    )

    /**
     * POSTs [body] as a JSON object (nulls kept) to [path] on the session [authorizationProvider] holds, in
     * the theme [localeProvider] holds, reading the reply's data as [OUTPUT].
     */
    public suspend inline fun <reified OUTPUT> postJson(
        path: String,
        body: Map<String, Any?>,
        authorizationProvider: LoginManager = LoginManager,
        localeProvider: ConfigRepository = ConfigRepository,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.POST, path, emptyList(), authorizationProvider.userId, authorizationProvider.sessionId,
        localeProvider.themeMode, body.mapToBodyKeepNulls(), jsonHeaders(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** GET [path] on the session [authorizationProvider] holds; the rest as [postJson]. */
    public suspend inline fun <reified OUTPUT> get(
        path: String,
        authorizationProvider: LoginManager = LoginManager,
        localeProvider: ConfigRepository = ConfigRepository,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.GET, path, emptyList(), authorizationProvider.userId, authorizationProvider.sessionId,
        localeProvider.themeMode, null, emptyList(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** GET [path] with [query] on the session, waiting at most [timeoutMillis]; the rest as [postJson]. */
    public suspend inline fun <reified OUTPUT> get(
        path: String,
        query: List<Pair<String, String>>,
        timeoutMillis: Long = 12 * 1000L,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.GET, path, query, LoginManager.userId, LoginManager.sessionId,
        ConfigRepository.themeMode, null, emptyList(), typeOf<OUTPUT>().javaType, timeoutMillis,
    )

    /** GET [path] with the query [buildQuery] adds to, reading the reply's data as [OUTPUT]; the open notice API's form. */
    public suspend inline fun <reified OUTPUT> get(
        path: String,
        buildQuery: MutableList<Pair<String, String>>.() -> Unit,
    ): ApiResult<OUTPUT> = get(path, mutableListOf<Pair<String, String>>().apply(buildQuery), typeOf<OUTPUT>().javaType)

    /** POSTs the JSON object [buildBody] adds to (nulls kept) to [path]; the invitation settings API's form. */
    public suspend inline fun <reified OUTPUT> postJson(
        path: String,
        buildBody: MutableMap<String, Any?>.() -> Unit,
    ): ApiResult<OUTPUT> = postJson(path, mutableMapOf<String, Any?>().apply(buildBody), typeOf<OUTPUT>().javaType)

    /** POSTs [body] to [url] on the session, reading the reply's data as [OUTPUT]; the order review repository's calling form. */
    public suspend inline fun <reified OUTPUT> postJson(url: String, body: RequestEntityBody): ApiResult<OUTPUT> =
        request(HttpMethod.POST, url, null, body, jsonHeaders())

    /** POSTs [body] as a JSON object (nulls kept) to [path] on the session with [headers]; the rest as [postJson]. */
    public suspend inline fun <reified OUTPUT> post(
        path: String,
        body: Map<String, Any?>,
        headers: List<Pair<String, String>>,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.POST, path, emptyList(), LoginManager.userId, LoginManager.sessionId,
        ConfigRepository.themeMode, body.mapToBodyKeepNulls(), headers, typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** A [method] request to [path] with [query] on the given session and theme, waiting at most [timeoutMs]; the auction API's calling form. */
    public suspend inline fun <reified OUTPUT> request(
        path: String,
        method: HttpMethod,
        query: List<Pair<String, String>>,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        timeoutMs: Long,
    ): ApiResult<OUTPUT> = request(
        method, path, query, userId, sessionId, themeMode, null, emptyList(), typeOf<OUTPUT>().javaType, timeoutMs,
    )

    /** The form the commission apply API calls: the path, the query and the session and theme it names. */
    public suspend inline fun <reified OUTPUT> get(
        pathInfo: String,
        query: List<Pair<String, String>>,
        userId: String?,
        sessionId: String?,
        requestTheme: ThemeMode,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.GET, pathInfo, query, userId, sessionId, requestTheme, null, emptyList(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** The order API's forms: as the two above, [bodyHeader] being the common query, which every request carries already. */
    public suspend inline fun <reified OUTPUT> get(
        path: String,
        query: List<Pair<String, String>>,
        userId: String?,
        sessionId: String?,
        theme: ThemeMode,
        bodyHeader: List<Pair<String, String>>?,
    ): ApiResult<OUTPUT> = get(path, query, userId, sessionId, theme)

    public suspend inline fun <reified OUTPUT> postJson(
        path: String,
        body: RequestEntityBody,
        userId: String?,
        sessionId: String?,
        theme: ThemeMode,
        bodyHeader: List<Pair<String, String>>?,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.POST, path, emptyList(), userId, sessionId, theme, body, jsonHeaders(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** The form the commission apply API calls: a JSON body (nulls kept), with the session and theme it names. */
    public suspend inline fun <reified OUTPUT> postJson(
        pathInfo: String,
        body: Map<String, Any?>,
        userId: String?,
        sessionId: String?,
        requestTheme: ThemeMode,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.POST, pathInfo, emptyList(), userId, sessionId, requestTheme, body.mapToBodyKeepNulls(), jsonHeaders(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** POSTs [body] as a JSON object (nulls kept) to [path] on the session, for a reply that carries no data. */
    public suspend fun postMapBodyEmptyReturn(path: String, body: Map<String, Any?>): ApiResult<Empty> =
        post(path, body, jsonHeaders())

    /** A [method] request to [url] on the session with [query] and [body], reading the reply's data as [OUTPUT]. */
    public suspend inline fun <reified OUTPUT> request(
        method: HttpMethod,
        url: String,
        query: List<Pair<String, String>> = emptyList(),
        body: RequestEntityBody? = null,
    ): ApiResult<OUTPUT> = request(
        method, url, query, LoginManager.userId, LoginManager.sessionId,
        ConfigRepository.themeMode, body, emptyList(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** A [method] request to [url] on the session with [queryParameters], [body] and [headers], in the collection API's calling form. */
    public suspend inline fun <reified OUTPUT> request(
        method: HttpMethod,
        url: String,
        queryParameters: List<Pair<String, String>>?,
        body: RequestEntityBody? = null,
        headers: Collection<Pair<String, String>> = emptyList(),
    ): ApiResult<OUTPUT> = request(
        method, url, queryParameters.orEmpty(), LoginManager.userId, LoginManager.sessionId,
        ConfigRepository.themeMode, body, headers.toList(), typeOf<OUTPUT>().javaType, 12 * 1000L,
    )

    /** GET [path] with [query] on the session, reading the reply's data as [responseType]. */
    public suspend fun <OUTPUT> getJson(
        path: String,
        query: List<Pair<String, String>> = emptyList(),
        responseType: Type,
    ): ApiResult<OUTPUT> = get(path, query, responseType)

    /** POSTs [body] as a JSON object (nulls kept) to [path] on the session, reading the reply's data as [responseType]. */
    public suspend fun <OUTPUT> postJson(path: String, body: Map<String, Any?>, responseType: Type): ApiResult<OUTPUT> =
        postJson(path, body.mapToBodyKeepNulls(), responseType)

    /** POSTs [body] to [path] on the session, reading the reply's data as [responseType]. */
    public suspend fun <OUTPUT> postJson(path: String, body: RequestEntityBody, responseType: Type): ApiResult<OUTPUT> =
        buildNappRequest2(path, HttpMethod.POST, body, responseType, includeUserId = true, includeSessionId = true, headers = jsonHeaders())

    /** GET [path] with [query] on the session, reading the reply's data as [responseType]; as [getJson]. */
    public suspend fun <OUTPUT> get(
        path: String,
        query: List<Pair<String, String>>,
        responseType: Type,
    ): ApiResult<OUTPUT> = get(path, query, responseType, true)

    /**
     * GET [path] with [query], reading the reply's data as [responseClass], in the invitation API's named
     * form: [needToken] sends the session; [handleAlertCode] names the caller's alert handling, which the
     * reply's handler does in every case.
     */
    public suspend fun <OUTPUT> get(
        path: String,
        query: List<Pair<String, String>> = emptyList(),
        responseClass: Class<OUTPUT>,
        needToken: Boolean,
        @Suppress("UNUSED_PARAMETER") handleAlertCode: Boolean = false,
    ): ApiResult<OUTPUT> = get(path, query, responseClass as Type, needToken)

    /** POSTs [body] to [path], reading the reply's data as [responseClass]; the invitation API's form of [get]. */
    public suspend fun <OUTPUT> postJson(
        path: String,
        body: RequestEntityBody,
        responseClass: Class<OUTPUT>,
        @Suppress("UNUSED_PARAMETER") needToken: Boolean,
    ): ApiResult<OUTPUT> = postJson(path, body, responseClass as Type)

    /**
     * A [method] request in the wallet APIs' named form: [userId] is the session's sid, [sessionId]
     * its CSRF token, [defaultQuery] goes after [query], the reply's data read as [parseType].
     */
    public suspend fun <OUTPUT> request(
        method: HttpMethod,
        path: String,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        defaultQuery: List<Pair<String, String>>?,
        moshi: Moshi,
        parseType: Type,
        timeout: Long,
        dispatcher: CoroutineContext,
        query: List<Pair<String, String>> = emptyList(),
        body: RequestEntityBody? = null,
    ): ApiResult<OUTPUT> = request(
        method, path, query + defaultQuery.orEmpty(), userId, sessionId, themeMode, body, emptyList(),
        parseType, timeout, moshi, dispatcher,
    )

    /**
     * A [method] request in the cooperated buyers' API's named form: [params] the query, [acceptText]
     * the default query after it, [userId] the session's sid and [sessionId] its CSRF token, the
     * reply's data read as [type].
     */
    public suspend fun <OUTPUT> request(
        method: HttpMethod,
        apiPath: String,
        params: List<Pair<String, String>>?,
        body: RequestEntityBody?,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        acceptText: List<Pair<String, String>>?,
        type: Type,
    ): ApiResult<OUTPUT> = request(
        method, apiPath, params.orEmpty() + acceptText.orEmpty(), userId, sessionId, themeMode, body, emptyList(),
        type, 12 * 1000L,
    )

    /** GET [url] with [queries], reading the reply's data as [clazz]; the session as [request]. */
    public suspend fun <OUTPUT> get(
        url: String,
        queries: List<Pair<String, String>> = emptyList(),
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        clazz: Type,
    ): ApiResult<OUTPUT> =
        request(HttpMethod.GET, url, queries, userId, sessionId, themeMode, null, emptyList(), clazz, 12 * 1000L)

    /** POST [body] to [url] with [headers]; the rest as the [get] above. */
    public suspend fun <OUTPUT> post(
        url: String,
        body: RequestEntityBody,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        clazz: Type,
        headers: List<Pair<String, String>> = emptyList(),
    ): ApiResult<OUTPUT> =
        request(HttpMethod.POST, url, emptyList(), userId, sessionId, themeMode, body, headers, clazz, 12 * 1000L)

    /** POST [body] to [url] as JSON; the rest as the [get] above. */
    public suspend fun <OUTPUT> postJson(
        url: String,
        body: RequestEntityBody,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        clazz: Type,
    ): ApiResult<OUTPUT> = post(url, body, userId, sessionId, themeMode, clazz, jsonHeaders())

    /**
     * POST [body] to [url] as JSON; [needAuthBearer] sends the session ([userId], [sessionId]), without it the
     * request goes without them; [handleAlert] as [request]'s. The rest as the [get] above.
     */
    public suspend fun <OUTPUT> postJson(
        url: String,
        body: RequestEntityBody,
        clazz: Type,
        userId: String?,
        sessionId: String?,
        themeMode: ThemeMode,
        needAuthBearer: Boolean,
        handleAlert: Boolean,
    ): ApiResult<OUTPUT> = request(
        HttpMethod.POST, url, emptyList(), userId.takeIf { needAuthBearer }, sessionId.takeIf { needAuthBearer }, themeMode,
        body, jsonHeaders(), clazz, 12 * 1000L, handleAlert = handleAlert,
    )

    /** POSTs [body]'s pairs to [path] on the session, reading the reply's data as [responseType]. */
    public suspend fun <OUTPUT> postJson(path: String, body: List<Pair<String, String?>>, responseType: Type): ApiResult<OUTPUT> =
        postJson(path, body.pairsToBody(), responseType)

    public fun pairsToBody(vararg pairs: Pair<String, String?>): RequestEntityBody =
        RequestEntityBody.fromPairs(pairs.toList())

    /** GET [path], reading the reply's data as [typeOfT]; [withLoginToken] sends the session. Every request carries the common params. */
    public suspend fun <OUTPUT> get(path: String, typeOfT: Type, hasCommonParams: Boolean, withLoginToken: Boolean): ApiResult<OUTPUT> =
        get(path, emptyList(), typeOfT, withLoginToken)

    /** POSTs [body] as a JSON object to [path] on the session, as [postJson]. */
    public suspend fun <OUTPUT> postJson(
        path: String, body: Map<String, Any?>, typeOfT: Type, hasCommonParams: Boolean, withLoginToken: Boolean,
    ): ApiResult<OUTPUT> = postJson(path, body, typeOfT)

    /** POSTs the form [body] to [path] on the session. */
    public suspend fun <OUTPUT> postForm(path: String, body: RequestEntityBody, typeOfT: Type, hasCommonParams: Boolean): ApiResult<OUTPUT> =
        post(HttpMethod.POST, path, body, typeOfT)

    private fun <OUTPUT> rejectEmpty(result: ApiResult<OUTPUT>, allowEmptyResponse: Boolean): ApiResult<OUTPUT> =
        if (!allowEmptyResponse && result is OkResponse && result.data == null) {
            HttpResponseError(
                AppContext.getAppContext().getString(CommonStrings.httpResponseErrorMessage),
                result.raw,
                result.rawBody,
            )
        } else {
            result
        }

    /**
     * Reads the observer at the time each line is logged, so an observer set after the client was
     * built still receives the lines; with no observer they are dropped.
     */
    public class ObserverForwarder : LogObserver {
        override fun onLog(url: String, requestId: String, logIndex: Int, content: String) {
            observer?.onLog(url, requestId, logIndex, content)
        }
    }

    interface NetworkLogger {
        fun logRequest(method: String, url: String, protocol: String?, statusCode: Int?, statusMessage: String?, stacktrace: Throwable?, sampleRate: Float)
        fun logResponse(method: String, url: String, stacktrace: Throwable?, protocol: String?, statusCode: Int, statusMessage: String?, body: String?, jsonStatusCode: Int?)
    }
}
