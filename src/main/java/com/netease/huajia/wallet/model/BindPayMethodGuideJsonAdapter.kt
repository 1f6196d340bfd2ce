/*
 * Converts BindPayMethodGuide to and from JSON with Moshi, reading the keys title, desc and
 * methods and skipping all others. title is checked twice: a null value fails as soon as it is
 * read, and an absent key fails after the object closes. desc and methods stay null when absent.
 * toJson writes all three keys back in the same order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.core.model.pay.PayMethod

class BindPayMethodGuideJsonAdapter(moshi: Moshi) : JsonAdapter<BindPayMethodGuide>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "methods")

    /**
     * Two String adapters keep title as required and desc as nullable, though both come from the
     * same String type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "desc")
    /**
     * Built from a parameterized List<PayMethod> type, because a plain List class loses the
     * element type to erasure and the elements would not be read as PayMethod.
     */
    private val methodsAdapter: JsonAdapter<List<PayMethod>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PayMethod::class.java),
        emptySet(),
        "methods"
    )

    override fun fromJson(reader: JsonReader): BindPayMethodGuide {
        reader.beginObject()
        var title: String? = null
        var desc: String? = null
        var methods: List<PayMethod>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for title throws the exception built by Util.unexpectedNull,
                    // which names both the property and the JSON key.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                }

                1 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    methods = methodsAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return BindPayMethodGuide(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            desc = desc,
            methods = methods,
        )
    }

    override fun toJson(writer: JsonWriter, value_: BindPayMethodGuide?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("methods")
        methodsAdapter.toJson(writer, value_.methods)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"BindPayMethodGuide"})"
    }
}
