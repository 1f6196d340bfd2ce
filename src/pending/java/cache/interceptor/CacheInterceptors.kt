/*
 * Adds two OkHttp interceptors that let a Customize implementation rewrite requests and responses
 * around a cache key. CacheClientInterceptor asks transformer.readCache for a key and passes that
 * key and a seed derived from configId into the rebuilt request. NetworkInterceptor queries the
 * incoming request with the same seed and, on a non-null result, hands the request and key to
 * transformRequest. Both pass the caller's original request into the response builder before the
 * transformer sees the response.
 */
package cache.interceptor

import encoding.Encodings
import hashing.Digests
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Cache

/**
 * 本地缓存
 */
public object CacheInterceptors {
    /**
     * The interceptors call these hooks in order: readCache before the call, transformRequest when
     * the network side finds a key, transformResponse on the network response, and writeCache on
     * the final response with the key or null.
     */
    public interface Customize {
        public fun transformRequest(request: Request, query: String): Request

        public fun transformResponse(response: Response): Response

        @Throws(IOException::class)
        public fun readCache(request: Request): Pair<Request, String>?

        @Throws(IOException::class)
        public fun writeCache(
            originalRequest: Request,
            transformedRequest: Request,
            cacheKey: String?,
            response: Response
        ): Response
    }

    /**
     * The default hooks pass everything through unchanged, so an implementation only supplies
     * cacheKey. readCache returns null whenever cacheKey does, which leaves the request untouched.
     */
    public interface CacheKeyProvider : Customize {
        /**
         * @return 缓存 key，为 null 表示不进这条缓存链
         */
        public fun cacheKey(request: Request): String?

        // 默认实现：请求与响应原样透传，缓存 key 由 cacheKey 给出
        override fun transformRequest(request: Request, query: String): Request = request

        override fun readCache(request: Request): Pair<Request, String>? {
            val key = cacheKey(request) ?: return null
            return request to key
        }

        override fun writeCache(
            originalRequest: Request,
            transformedRequest: Request,
            cacheKey: String?,
            response: Response
        ): Response = response

        override fun transformResponse(response: Response): Response = response
    }

    /**
     * The key is the Digests.sha256 hash of a fixed prefix plus buildKeySeed's output, encoded by
     * toEscapedBase64. Equal seeds therefore give equal keys, and a null seed skips caching.
     */
    public abstract class CacheKeyGenerator : CacheKeyProvider {
        override fun cacheKey(request: Request): String? {
            val seed = buildKeySeed(request) ?: return null
            val keyBytes = ("xBS7Ce6sPwTgp4VjYuiR3y" + seed).toByteArray()
            val hashBytes = Digests.sha256(keyBytes)
            return Encodings.toEscapedBase64(hashBytes)
        }

        public abstract fun buildKeySeed(request: Request): String?
    }


    /**
     * A non-null cacheOverride is passed to c() before the interceptors are added. Both
     * interceptors get the same configId and transformer, so their seeds match.
     */
    public fun OkHttpClient.Builder.attachCache(
        configId: String,
        transformer: Customize,
        cacheOverride: Cache? = null
    ): OkHttpClient.Builder {
        val startingBuilder = if (cacheOverride != null) {
            this.c(cacheOverride)
        } else {
            this
        }
        val builder = startingBuilder
            .a(CacheClientInterceptor(configId, transformer))
        // NetworkInterceptor is inserted at index 0 of the list Q() returns, ahead of any entries
        // already there.
        builder
            .Q()
            .add(0, NetworkInterceptor(configId, transformer))
        return builder
    }


    private data class CacheClientInterceptor(
        private val configId: String,
        private val transformer: Customize
    ) : Interceptor {

        private val seed = "OusJHDtiRVbMAeCXKWmBxd-$configId"

        /**
         * Returns the original request with a null key when transformer.readCache returns null.
         * Otherwise it returns the transformed request, rebuilt with the key and this seed, paired
         * with the key.
         */
        @Throws(IOException::class)
        private fun readCache(originalRequest: Request): Pair<Request, String?> {
            var cacheKey: String? = null
            val (transformedRequest, key) = transformer.readCache(originalRequest)
                ?: return originalRequest to cacheKey
            val transformedBuilder = transformedRequest.j()
            cacheKey = key
            transformedBuilder.v(
                originalRequest.n().j().b(seed, key).c()
            )
            return transformedBuilder.b() to cacheKey
        }

        @Throws(IOException::class)
        override fun a(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // writeCache receives both the untransformed and the transformed request, along with a
            // response rebuilt from the untransformed one.
            val (transformedRequest, cacheKey) = readCache(request)
            val response = chain.a(transformedRequest)
            val transformedResponseBuilder = response.h0()
            transformedResponseBuilder.q(request)
            return transformer.writeCache(
                request,
                transformedRequest,
                cacheKey,
                transformedResponseBuilder.c(),
            )
        }
    }

    private data class NetworkInterceptor(
        private val configId: String,
        private val transformer: Customize
    ) : Interceptor {

        private val seed = "OusJHDtiRVbMAeCXKWmBxd-$configId"


        @Throws(IOException::class)
        override fun a(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            // When o(seed) gives a non-null key, the request is rebuilt with t(seed) applied and
            // sent to transformRequest with that key. A null result sends the request unchanged.
            val cacheKey = originalRequest.n().o(seed)
            val request = if (cacheKey != null) {
                val requestBuilder = originalRequest.j()
                requestBuilder.v(
                    originalRequest.n().j()
                        .apply { t(seed) }
                        .c()
                )
                transformer.transformRequest(requestBuilder.b(), cacheKey)
            } else {
                originalRequest
            }
            val response = chain.a(request)
            val responseBuilder = response.h0()
            responseBuilder.q(originalRequest)
            return transformer.transformResponse(
                responseBuilder.c()
            )
        }
    }
}
