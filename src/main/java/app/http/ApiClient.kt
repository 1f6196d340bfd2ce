/*
 * Wraps OkHttp in a coroutine-friendly client. A lazily built OkHttpClient is configured once from
 * the constructor settings, and each request suspends until OkHttp's asynchronous callback
 * delivers a response or an error. Requests flow from get into execute, which picks a client for
 * the requested call timeout, appends query parameters, adds client-wide and per-call headers,
 * applies an optional builder transform, and enqueues the call. Instances built without their own
 * connection pool share one pool held by the companion object.
 */
package app.http

import android.net.Uri
import headers.HeaderEncoder
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The default cache size of 10 shl 20 is 10,485,760 bytes (10 MiB), and it only matters when
 * cacheDir is set.
 */
class ApiClient(
    private val extraHeaders: Collection<Pair<String, String>>? = null,
    private val logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE,
    private val logHeadersToRedact: Collection<String>? = listOf("Authorization"),
    private val cacheDir: File? = null,
    private val cacheSize: Long = 10 shl 20,
    private val callTimeoutMillis: Long,
    private val connectionTimeoutMillis: Long? = null,
    private val writeTimeoutMillis: Long? = null,
    private val readTimeoutMillis: Long? = null,
    private val connectionPool: ConnectionPool? = null,
    private val customClient: OkHttpClient? = null,
) {
    companion object {
        /**
         * Created on first use and shared by every ApiClient constructed without a connectionPool,
         * so their connections can be reused across instances.
         */
        private val defaultConnectionPool: ConnectionPool by lazy {
            ConnectionPool()
        }
    }

    private val client: OkHttpClient by lazy {
        // A customClient is returned as is, so the logging, cache, protocol and timeout settings
        // below never reach it; only the per-request call timeout override still applies to it.
        customClient ?: OkHttpClient.Builder()
            .connectionPool(connectionPool ?: defaultConnectionPool)
            .apply {
                // Logs the request/response
                if (logLevel != HttpLoggingInterceptor.Level.NONE) {
                    val interceptor = HttpLoggingInterceptor().also {
                        it.level = logLevel
                    }

                    // By default the Authorization header value is hidden from the log output.
                    logHeadersToRedact?.forEach {
                        interceptor.redactHeader(it)
                    }
                    addInterceptor(interceptor)
                }

                if (cacheDir != null) {
                    cache(Cache(cacheDir, cacheSize))
                }

                protocols(listOf(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1))

                callTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS)
                // Each unset timeout falls back to callTimeoutMillis; with a call timeout of 30000
                // and readTimeoutMillis null, reads also time out after 30000 ms.
                connectTimeout(connectionTimeoutMillis ?: callTimeoutMillis, TimeUnit.MILLISECONDS)
                writeTimeout(writeTimeoutMillis ?: callTimeoutMillis, TimeUnit.MILLISECONDS)
                readTimeout(readTimeoutMillis ?: callTimeoutMillis, TimeUnit.MILLISECONDS)
            }
            .build()
    }

    /**
     * Returns the shared client, or a copy of it with a different overall call timeout.
     *
     * @param callTimeoutMillis The overall timeout.
     * @see OkHttpClient
     */
    private fun clientWithCallTimeout(callTimeoutMillis: Long): OkHttpClient {
        // Matching the constructor value reuses the shared client. For 5000 against a default of
        // 30000, newBuilder gives a client with the same pool and interceptors but a 5000 ms call
        // timeout.
        return if (callTimeoutMillis == this.callTimeoutMillis) {
            client
        } else {
            client.newBuilder()
                .callTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS)
                .build()
        }
    }

    /**
     * Plain GET without query parameters or a builder transform; a timeout override goes through
     * the same client selection as execute.
     */
    suspend fun get(
        url: String,
        headers: Collection<Pair<String, String>>? = null,
        callTimeoutMillis: Long = this.callTimeoutMillis
    ): Response {
        return execute(
            method = HttpMethod.GET,
            url = url,
            body = null,
            headers = headers,
            callTimeoutMillis = callTimeoutMillis
        )
    }

    suspend fun execute(
        method: HttpMethod,
        url: String,
        query: Collection<Pair<String, String>>? = null,
        body: RequestBody?,
        headers: Collection<Pair<String, String>>?,
        callTimeoutMillis: Long = this.callTimeoutMillis,
        transform: ((Request.Builder) -> Request.Builder)? = null
    ): Response {
        return suspendCancellableCoroutine { cont ->
            val client = clientWithCallTimeout(callTimeoutMillis)

            val urlAppended = if (query.isNullOrEmpty()) {
                url
            } else {
                Uri.parse(url)
                    .buildUpon()
                    .apply {
                        query.forEach {
                            appendQueryParameter(it.first, it.second)
                        }
                    }
                    .build()
                    .toString()
            }

            // Client-wide extraHeaders are added before the per-call headers, and both go through
            // HeaderEncoder.addEncodedHeader.
            val requestBuilder = Request.Builder()
                .url(urlAppended)
                .also { builder ->
                    extraHeaders?.forEach { header ->
                        with(HeaderEncoder) { builder.addEncodedHeader(header.first, header.second) }
                    }
                    headers?.forEach { header ->
                        with(HeaderEncoder) { builder.addEncodedHeader(header.first, header.second) }
                    }
                }
                .method(method.methodName, body)
                .let { builder ->
                    if (transform != null) {
                        // The transform runs last, after URL, headers and method are set, so it
                        // can override any of them.
                        transform(builder)
                    } else {
                        builder
                    }
                }
                .build()

            // Cancelling the coroutine cancels the enqueued request, and a response that arrives
            // after cancellation is closed instead of being handed to the caller.
            val call = client.newCall(requestBuilder)
            // Registered before enqueue, so a cancellation at any point reaches the call.
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                // On success the caller owns the response and must close it; an HTTP error status
                // still arrives here, not in onFailure.
                override fun onResponse(call: Call, response: Response) {
                    cont.resume(response) { response.close() }
                }

            })
        }
    }
}
