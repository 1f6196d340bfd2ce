/*
 * Converts ApiResponse to and from JSON objects with Moshi, using the "code" and "message" keys.
 * fromJson reads the keys in any order into locals, skips unknown keys, and records in a bit mask
 * whether "message" appeared. The mask decides between the primary constructor and a reflective
 * constructor that takes the mask, so an absent message gets its default value. That constructor
 * is cached in a volatile field shared by all calls. toJson always writes both keys in fixed
 * order.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiResponse>() {

    private val options = JsonReader.Options.of("code", "message")

    private val codeAdapter = moshi.adapter<String>(String::class.java, emptySet(), "code")
    private val messageAdapter = moshi.adapter<String>(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<ApiResponse>? = null

    override fun fromJson(reader: JsonReader): ApiResponse {
        reader.beginObject()

        var codeVal: String? = null
        var messageVal: String? = null
        // Starts with all bits set; reading "message" clears bit value 2, giving -3 (= -1 - 2),
        // which selects the direct path below; if "message" is absent the mask stays -1.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for code fails here, while a missing code key fails later
                // with missingProperty.
                0 -> codeVal = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> {
                    messageVal = messageAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Only the message bit cleared: the primary constructor can be used directly
        if (mask == -1 - 2) {
            return ApiResponse(code = codeVal ?: throw Util.missingProperty("code", "code", reader), message = messageVal)
        }

        // Concurrent first calls may each look up the constructor; whichever write lands last is
        // kept, and later calls reuse it.
        val ctor = constructorRef ?: ApiResponse::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return ctor.newInstance(
            codeVal ?: throw Util.missingProperty("code", "code", reader),
            messageVal,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiResponse?) {
        // Null values are refused, so writing JSON null needs the adapter wrapped with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code"); codeAdapter.toJson(writer, value.code)
        writer.name("message"); messageAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiResponse)"
}
