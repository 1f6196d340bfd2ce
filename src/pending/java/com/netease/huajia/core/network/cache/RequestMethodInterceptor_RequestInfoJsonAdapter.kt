/*
 * Converts RequestInfo to and from a JSON object with the keys method, content_type and body. The
 * body key maps to bodyDumped, so the decoded byte view never appears in JSON. fromJson accepts
 * keys in any order, skips unknown keys and requires method. toJson always writes all three keys
 * in that order.
 */
package com.netease.huajia.core.network.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [RequestMethodInterceptor.RequestInfo] 显式 Moshi adapter 无反射
 *
 * 字段与 [RequestMethodInterceptor.RequestInfo] 上的 `@Json` 完全一致, `@Json(ignore=true) body` 不出现在 JSON
 */
@kotlin.OptIn(ExperimentalStdlibApi::class)
@Suppress("NonEmptySpread", "UnnecessaryOptInAnnotation")
class RequestMethodInterceptor_RequestInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RequestMethodInterceptor.RequestInfo>() {

    /**
     * Indices 0, 1 and 2 follow this order and must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("method", "content_type", "body")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "method")
    /**
     * This adapter is shared by content_type and body.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contentType")

    override fun fromJson(reader: JsonReader): RequestMethodInterceptor.RequestInfo {
        var method: String? = null
        var contentType: String? = null
        var bodyDumped: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for method throws unexpectedNull. A missing method key is caught
                // after the loop by missingProperty.
                0 -> method = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("method", "method", reader)
                1 -> contentType = nullableStringAdapter.fromJson(reader)
                2 -> bodyDumped = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so added fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // contentType and bodyDumped stay null when they are absent or null.
        return RequestMethodInterceptor.RequestInfo(
            method = method ?: throw Util.missingProperty("method", "method", reader),
            contentType = contentType,
            bodyDumped = bodyDumped,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestMethodInterceptor.RequestInfo?) {
        // Nullable values are rejected here, so callers must wrap this adapter with nullSafe() to
        // write them.
        val v = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("method"); stringAdapter.toJson(writer, v.method)
        writer.name("content_type"); nullableStringAdapter.toJson(writer, v.contentType)
        writer.name("body"); nullableStringAdapter.toJson(writer, v.bodyDumped)
        writer.endObject()
    }

    /**
     * 58 is the exact length of the result: 21 characters for the prefix with its opening
     * parenthesis, 36 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("RequestMethodInterceptor.RequestInfo").append(')')
    }
}
