/*
 * Reads and writes the ArtistResponse envelope as a JSON object with the keys code, msg, alert,
 * data, info, error and extra. Each instance serves one concrete T: the constructor takes that
 * type as its only type argument and builds the data adapter from it, next to the adapters for the
 * fixed fields. fromJson collects fields in any order into local nullable variables and checks
 * that code and msg were present before it builds the response. toJson writes every field in
 * declaration order.
 */
package com.netease.huajia.core.network

import com.netease.huajia.core.network.response.ResponseAlert
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

@kotlin.OptIn(ExperimentalStdlibApi::class)
@Suppress("NonEmptySpread", "UnnecessaryOptInAnnotation")
class ArtistResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>,
) : JsonAdapter<ArtistResponse<T>>() {
    init {
        // Exactly one Type is needed because ArtistResponse has one type parameter. For
        // ArtistResponse<List<String>>, types holds List<String>.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * selectName returns indices 0 to 6 in this order, so the branches in fromJson must keep the
     * same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "msg",
        "alert",
        "data",
        "info",
        "error",
        "extra",
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "msg")
    private val alertAdapter: JsonAdapter<ResponseAlert?> =
        moshi.adapter(ResponseAlert::class.java, emptySet(), "alert")
    private val dataAdapter: JsonAdapter<T?> =
        moshi.adapter(types[0], emptySet(), "data")
    /**
     * This adapter is shared by info and error, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "info")
    private val extraAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "extra")

    override fun fromJson(reader: JsonReader): ArtistResponse<T> {
        var code: Int? = null
        var msg: String? = null
        var alert: ResponseAlert? = null
        var data: T? = null
        var info: String? = null
        var error: String? = null
        var extra: Any? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Known keys map to their index and unknown keys to -1. If a key appears twice, the
            // later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // code and msg are mandatory. A JSON null for either throws unexpectedNull at
                // once, while a missing key is only detected after the loop through
                // missingProperty.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                2 -> alert = alertAdapter.fromJson(reader)
                3 -> data = dataAdapter.fromJson(reader)

                4 -> info = nullableStringAdapter.fromJson(reader)
                5 -> error = nullableStringAdapter.fromJson(reader)
                6 -> extra = extraAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value lets extra server fields pass without
                    // failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // alert, info, error and extra stay null when their keys are absent.
        return ArtistResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            alert = alert,
            data = data as T,
            info = info,
            error = error,
            extra = extra,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistResponse<T>?) {
        // Nullable values are rejected here, so callers must wrap this adapter with nullSafe() to
        // write them.
        val v = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("code"); intAdapter.toJson(writer, v.code)
        writer.name("msg"); stringAdapter.toJson(writer, v.msg)
        writer.name("alert"); alertAdapter.toJson(writer, v.alert)
        writer.name("data"); dataAdapter.toJson(writer, v.data)
        writer.name("info"); nullableStringAdapter.toJson(writer, v.info)
        writer.name("error"); nullableStringAdapter.toJson(writer, v.error)
        writer.name("extra"); extraAdapter.toJson(writer, v.extra)
        writer.endObject()
    }

    /**
     * 36 is the exact length of the result: 21 characters for the prefix with its opening
     * parenthesis, 14 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ArtistResponse").append(')')
    }
}
