/*
 * Converts WebApiRequest to and from JSON. The api string is required and must not be null, while
 * params is optional. While parsing, a bit mask records which defaulted fields appeared. If every
 * one did, the plain constructor builds the object; otherwise a reflective constructor that
 * applies the defaults is used and then cached across calls.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebApiRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebApiRequest>() {
    private val options = JsonReader.Options.of("api", "params")
    private val apiAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "api"
    )
    private val paramsAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "params"
    )

    @Volatile
    private var constructorRef: Constructor<WebApiRequest>? = null
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("WebApiRequest")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): WebApiRequest {
        reader.beginObject()
        var api: String? = null
        var params: String? = null
        // Each set bit marks a constructor parameter that still needs its default; bit 1 stands
        // for params and is cleared below once its key is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null fails here, while a missing key is caught only after
                    // the loop.
                    api = apiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("api", "api", reader)
                }

                1 -> {
                    params = paramsAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        // -3 means bit 1 was cleared, so params appeared, even as null, and no default is needed.
        if (mask0 == -3) {
            return WebApiRequest(
                api = api ?: throw Util.missingProperty("api", "api", reader),
                params = params
            )
        }
        // For {"api":"a"}, mask0 stays -1, so this constructor gets the mask and gives params its
        // declared default of null. The trailing null fills the marker parameter.
        val localConstructor = constructorRef ?: WebApiRequest::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            api ?: throw Util.missingProperty("api", "api", reader),
            params,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: WebApiRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api")
        apiAdapter.toJson(writer, value.api)
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.endObject()
    }


}
