/*
 * Wraps an OkHttp request body built either as a form from key-value pairs or as a JSON object
 * from a map, serialized with the shared Moshi instance.
 */
package app.network

import okio.Buffer
import okhttp3.RequestBody.Companion.toRequestBody
import com.squareup.moshi.JsonAdapter
import app.json.JsonHelper
import okhttp3.RequestBody
import okhttp3.FormBody

data class RequestEntityBody(
    val rawBody: RequestBody
) {
    companion object Factory {
        fun fromPairs(list: List<Pair<String, String?>>): RequestEntityBody {
            val builder = FormBody.Builder()
            // Pairs without a value are left out of the form
            list.forEach { (k, v) -> v?.let { builder.add(k, it) } }
            return RequestEntityBody(builder.build())
        }
        fun fromMap(map: Map<String, Any?>, keepNulls: Boolean): RequestEntityBody {
            val adapters: ((JsonAdapter<Any?>) -> JsonAdapter<Any?>)? =
                if (keepNulls) { { adapter -> adapter.serializeNulls() } } else { null }
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(map, MutableMap::class.java, buffer, moshi, null, adapters)
            val json = buffer.readUtf8()
            // The body is given no media type of its own.
            return RequestEntityBody(json.toRequestBody())
        }
    }
}
