/*
 * Reads and writes AbortReasonsResp as a JSON object with the keys "abort" and "extra". fromJson
 * reads each value through the list adapter or the Extra adapter into a local variable and skips
 * unknown keys. Only after the closing brace does it check that both values were found. An
 * explicit JSON null and an absent key fail with different errors. toJson needs a non-null value
 * and writes the two keys in a fixed order.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AbortReasonsRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AbortReasonsResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("abort", "extra")

    /**
     * The list type is built with Types.newParameterizedType so that Moshi receives the
     * AbortReasonsWithTags element type, which a plain List class literal does not carry.
     */
    private val listAdapter: JsonAdapter<List<AbortReasonsWithTags>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AbortReasonsWithTags::class.java,
            ),
            emptySet(),
            "abort",
        )

    private val extraAdapter: JsonAdapter<AbortReasonsResp.Extra> = moshi.adapter(AbortReasonsResp.Extra::class.java, emptySet(), "extra")

    override fun fromJson(reader: JsonReader): AbortReasonsResp {
        var abort: List<AbortReasonsWithTags>? = null
        var extra: AbortReasonsResp.Extra? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once. Util.unexpectedNull takes the property name
                    // first, then the JSON key, and here the two are the same.
                    abort =
                        listAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("abort", "abort", reader)
                }
                1 -> {
                    extra =
                        extraAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("extra", "extra", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after endObject. For the input {"abort":[]} the loop leaves extra null, so
        // this step throws missingProperty for "extra".
        return AbortReasonsResp(
            abort = abort ?: throw Util.missingProperty("abort", "abort", reader),
            extra = extra ?: throw Util.missingProperty("extra", "extra", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AbortReasonsResp?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abort")
        listAdapter.toJson(writer, value.abort)
        writer.name("extra")
        extraAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AbortReasonsResp)"
}
