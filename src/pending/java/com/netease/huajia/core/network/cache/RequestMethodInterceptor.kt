/*
 * Lets HEAD and POST requests be cached by keying them as GET requests. withCache passes
 * cacheInterceptor to FilterConfig.attachCache under a config id. For HEAD and POST, cacheKeyOf
 * swaps in a bodiless GET and packs the original method, content type and Base64 body into a JSON
 * key through RequestInfo. rebuildRequest later parses that key and restores the method and body
 * on the request it receives. fixResponse makes a HEAD response that was fetched as a GET buffer
 * its whole body.
 */
package com.netease.huajia.core.network.cache

import android.util.Base64
import app.codec.BinaryCodec
import codec.encodeBase64
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import httpcache.FilterConfig
import app.json.JsonHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.buffer
import okio.sink
import session.AuthType
import java.io.ByteArrayOutputStream

object RequestMethodInterceptor {
    /**
     * configId defaults to AuthType.METHOD.value.
     */
    fun OkHttpClient.Builder.withCache(
        configId: String = AuthType.METHOD.value,
    ): OkHttpClient.Builder = with(FilterConfig) { attachCache(configId, cacheInterceptor) }

    private val cacheInterceptor = object : FilterConfig.Customize {
        // Responses pass through unchanged at this step.
        override fun prepareResponse(response: Response): Response = response

        // The result pairs the request to send with the key string. GET and every method other
        // than HEAD and POST return null instead.
        override fun cacheKeyOf(request: Request): Pair<Request, String?>? =
            when (request.method) {
                "GET" -> null
                "HEAD", "POST" -> request.newBuilder().method("GET", null).build() to let {
                    val m = request.method
                    val body = request.body
                    val ct = body?.contentType()
                    // The body is written through an okio sink into memory so its raw bytes can go
                    // into the key. A request without a body yields null here.
                    val bodyBytes = body?.let { req ->
                        val out = ByteArrayOutputStream()
                        out.use { stream ->
                            val sink = stream.sink()
                            val bs = sink.buffer()
                            req.writeTo(bs)
                            bs.flush()
                        }
                        out.toByteArray()
                    }
                    // Because the key holds the method, content type and body bytes, two POSTs to
                    // the same URL with different bodies get different keys, and so do a HEAD and
                    // a POST.
                    RequestInfo.create(method = m, contentType = ct?.toString(), body = bodyBytes).dump()
                }

                else -> null
            }

        override fun fixResponse(
            originalRequest: Request,
            transformedRequest: Request,
            cacheKey: String?,
            response: Response,
        ): Response {
            // All three conditions must hold: the request was HEAD, it was sent as GET, and it
            // carries a key.
            if (originalRequest.method == "HEAD" && transformedRequest.method == "GET" && cacheKey != null) {
                // HEAD request, need read full response body
                response.body?.source()?.request(Long.MAX_VALUE)
            }
            return response
        }

        override fun rebuildRequest(request: Request, query: String): Request {
            // A key that does not parse leaves the request as it was.
            val info = RequestInfo.fromDump(query) ?: return request

            // A null body gives a request with no body, and a null content type gives a body
            // without a media type.
            val body = info.body?.toRequestBody(info.contentType?.toMediaTypeOrNull())

            return request.newBuilder()
                .method(info.method, body)
                .build()
        }
    }

    @JsonClass(generateAdapter = true)
    class RequestInfo(
        @Json(name = "method")
        val method: String,
        @Json(name = "content_type")
        val contentType: String?,
        @Json(name = "body")
        val bodyDumped: String?,
    ) {
        /**
         * The decoded bytes are kept out of JSON. They are decoded from bodyDumped on first
         * access, using the same URL_SAFE and NO_WRAP flags as create so that encoding and
         * decoding match.
         */
        @Json(ignore = true)
        val body by lazy {
            bodyDumped?.let { b64 ->
                BinaryCodec.decodeBase64WithFlags(b64, Base64.URL_SAFE or Base64.NO_WRAP)
            }
        }

        /**
         * Serialises this object as JSON into an in-memory okio Buffer, then reads the buffer back
         * as a UTF-8 string.
         */
        fun dump(): String = Buffer().apply {
            JsonHelper.writeJsonTo(
                t = this@RequestInfo,
                clazz = RequestInfo::class.java,
                writer = this,
            )
        }.readUtf8()

        companion object {
            fun create(method: String, contentType: String?, body: ByteArray?) = RequestInfo(
                method = method,
                contentType = contentType,
                bodyDumped = body?.let {
                    encodeBase64(it, Base64.URL_SAFE or Base64.NO_WRAP)
                },
            )

            // rebuildRequest treats a null result from this parse as unusable.
            fun fromDump(dumped: String) = JsonHelper.fromString(
                t = dumped,
                clazz = RequestInfo::class.java,
            )
        }
    }
}
