package app.network

import Qw.e_2
import Xt.h_2
import app.json.JsonHelper
import yw.G_2
import yw.t_2

/**
 * Wraps an already built request body so callers can pass either form-encoded or JSON content
 * through one type.
 */
data class RequestEntityBody(
    val rawBody: G_2
) {
    companion object Factory {
        fun fromPairs(list: List<Pair<String, String?>>): RequestEntityBody {
            val builder = t_2.a_2()
            // Pairs without a value are left out of the form
            list.forEach { (k, v) -> v?.let { builder.a(k, it) } }
            return RequestEntityBody(builder.c())
        }
        /**
         * When keepNulls is true, each adapter is wrapped so null map values are written as JSON
         * null instead of being dropped.
         */
        fun fromMap(map: Map<String, Any?>, keepNulls: Boolean): RequestEntityBody {
            val adapters: ((h_2<Any?>) -> h_2<Any?>)? =
                if (keepNulls) { { adapter -> adapter.g() } } else { null }
            val moshi = JsonHelper.getDefaultMoshi()
            val buffer = e_2()
            JsonHelper.writeJsonTo(map, MutableMap::class.java, buffer, moshi, null, adapters)
            val json = buffer.readUtf8()
            return RequestEntityBody(with(G_2) { json.h() })
        }
    }
}
