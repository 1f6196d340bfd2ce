/*
 * Picks a Retrofit call adapter for service methods that return a kotlinx Deferred, choosing it by
 * the type wrapped inside the Deferred. Retrofit asks each factory in turn. A null answer lets the
 * next factory try. A Deferred, ArtistResponse or Response that has no type argument throws at
 * once instead.
 */
package com.netease.huajia.api

import app.network.adapter.ArtistResponseCallAdapter
import app.network.adapter.DeferredCallAdapter
import app.network.adapter.DeferredResponseCallAdapter
import com.netease.huajia.core.network.ArtistResponse
import kotlinx.coroutines.Deferred
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class DeferredCallAdapterFactory private constructor(): CallAdapter.Factory() {
    companion object {
        fun create(): DeferredCallAdapterFactory = DeferredCallAdapterFactory()
    }

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // API 返回值是 Deferred, 才使用该 adapter.
        if (Deferred::class.java != CallAdapter.Factory.getRawType(returnType)) return null
        if (returnType !is ParameterizedType) {
            throw IllegalStateException(
                "Deferred return type must be parameterized as " +
                        "Deferred<Foo> or Deferred<out Foo>",
            )
        }
        // The upper bound also covers Deferred<out Foo>; for Deferred<out ArtistResponse<User>>,
        // el is ArtistResponse<User>.
        val el = getParameterUpperBound(0, returnType)
        val elRawType = getRawType(el)
        if (elRawType == ArtistResponse::class.java) {
            if (el !is ParameterizedType) {
                throw IllegalStateException(
                    "Response must be parameterized as " +
                            "ArtistResponse<Foo> or ArtistResponse<out Foo>",
                )
            }
            // The adapter gets the whole parameterized ArtistResponse type, not just its argument.
            return ArtistResponseCallAdapter(el)
        } else if (elRawType == Response::class.java) {
            if (el !is ParameterizedType) {
                throw IllegalStateException(
                    "Response must be parameterized as " +
                            "Response<Foo> or Response<out Foo>",
                )
            }
            // This unwraps one more level: for Deferred<Response<User>>, rt is User, the body
            // type.
            val rt = getParameterUpperBound(0, el)
            return DeferredResponseCallAdapter<Any>(rt)
        }
        // Any other element type goes to the plain adapter; for Deferred<User>, el is User.
        return DeferredCallAdapter<Any>(el)
    }
}
