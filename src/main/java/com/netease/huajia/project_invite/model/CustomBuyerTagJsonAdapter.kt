/*
 * Parses and writes CustomBuyerTag, whose three fields are all required. fromJson gathers values
 * into nullable locals while it scans keys in any order, then builds the tag only if each one was
 * seen. toJson writes id, name and user_count in that fixed order.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomBuyerTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomBuyerTag>() {
    /**
     * Indexes 0, 1 and 2 must match the when branches for id, name and user_count.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "user_count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "buyerCount")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("CustomBuyerTag").append(')')
        }

    override fun fromJson(reader: JsonReader): CustomBuyerTag {
        var id: String? = null
        var name: String? = null
        // Boxed Int? so that a 0 read from the JSON can be told apart from a key that never
        // appeared.
        var buyerCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null fails at once through unexpectedNull, and a
                // repeated key overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> buyerCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerCount",
                    "user_count", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in the order id, name, buyerCount, so {"id":"7","name":"a"} fails with
        // missingProperty for buyerCount and key user_count, and only the first missing field is
        // reported.
        return CustomBuyerTag(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            buyerCount = buyerCount ?: throw Util.missingProperty("buyerCount", "user_count",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomBuyerTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("user_count")
        intAdapter.toJson(writer, value_.buyerCount)
        writer.endObject()
    }
}
