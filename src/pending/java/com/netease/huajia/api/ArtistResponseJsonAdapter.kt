/*
 * Converts between JSON objects and ArtistResponse<T> values with Moshi. fromJson reads keys in
 * any order into local variables and builds the response only after the object closes, while
 * toJson writes all six fields in a fixed order. The type used for data comes from types[0], so
 * the caller must pass at least one Type. code and msg are required and non-null; data, info,
 * error and extra may be absent or null.
 */
package com.netease.huajia.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

@Suppress("unused")
internal class ArtistResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<ArtistResponse<T>>() {
    /**
     * selectName returns the position of a matched name (0 to 5), and the when branches in
     * fromJson depend on this exact order, so reordering the names would send values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data",
        "info", "error", "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "msg")

    /**
     * An empty types array makes this index fail while the adapter is being constructed.
     */
    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0],
            emptySet(), "data")

    /**
     * This single nullable adapter decodes and encodes both info and error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "info")

    /**
     * Extra is read as untyped JSON, so objects become maps, arrays become lists, and numbers
     * become doubles.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
            "extra")

    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ArtistResponse").append(')') }

    public override fun fromJson(reader: JsonReader): ArtistResponse<T> {
        var code: Int? = null
        var msg: String? = null
        var data: T? = null
        var info: String? = null
        var error: String? = null
        var extra: Any? = null
        reader.beginObject()
        // A key that appears twice keeps its last value, because each branch overwrites the local
        // variable.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for code fails here at once, which is a different
                    // error from a missing key, checked after the loop.
                    code = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'code' was null at ${reader.path}")
                }
                1 -> {
                    msg = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'msg' was null at ${reader.path}")
                }
                2 -> {
                    data = nullableTNullableAnyAdapter.fromJson(reader)
                }
                3 -> {
                    info = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    error = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    extra = nullableAnyAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":0,"msg":"ok"} gives data, info, error and extra all null, while
        // {"msg":"ok"} throws because code is missing.
        return ArtistResponse(
            code = code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}"),
            msg = msg ?: throw JsonDataException("Required property 'msg' missing at ${reader.path}"),
            data = data,
            info = info,
            error = error,
            extra = extra
        )
    }

    public override fun toJson(writer: JsonWriter, value: ArtistResponse<T>?) {
        // Callers needing null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        // Whether a null value still emits its key depends on the writer's serializeNulls setting.
        writer.name("data")
        nullableTNullableAnyAdapter.toJson(writer, value.data)
        writer.name("info")
        nullableStringAdapter.toJson(writer, value.info)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.name("extra")
        nullableAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }
}
