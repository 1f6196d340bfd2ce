package app.network

import Qw.e_2
import com.squareup.moshi.JsonAdapter
import app.json.JsonHelper
import okhttp3.RequestBody
import okhttp3.FormBody

/**
 * Wraps an already built request body so callers can pass either form-encoded or JSON content
 * through one type.
 */
data class RequestEntityBody(
    val rawBody: RequestBody
) {
    companion object Factory {
        fun fromPairs(list: List<Pair<String, String?>>): RequestEntityBody {
            val builder = FormBody.Builder()
            // Pairs without a value are left out of the form
            list.forEach { (k, v) -> v?.let { builder.a(k, it) } }
            return RequestEntityBody(builder.c())
        }
        /**
         * When keepNulls is true, each adapter is wrapped so null map values are written as JSON
         * null instead of being dropped.
         */
        fun fromMap(map: Map<String, Any?>, keepNulls: Boolean): RequestEntityBody {
            val adapters: ((JsonAdapter<Any?>) -> JsonAdapter<Any?>)? =
                if (keepNulls) { { adapter -> adapter.g() } } else { null }
            val moshi = JsonHelper.getDefaultMoshi()
            val buffer = e_2()
            JsonHelper.writeJsonTo(map, MutableMap::class.java, buffer, moshi, null, adapters)
            val json = buffer.readUtf8()
            return RequestEntityBody(with(RequestBody) { json.h() })
        }
    }
}
