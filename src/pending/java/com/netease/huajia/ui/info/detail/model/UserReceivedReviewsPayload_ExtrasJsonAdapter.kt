/*
 * Converts UserReceivedReviewsPayload.Extras to and from a JSON object whose only recognized key
 * is "cursor", read and written as a nullable string.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserReceivedReviewsPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserReceivedReviewsPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cursor")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cursor")

    override fun fromJson(reader: JsonReader): UserReceivedReviewsPayload.Extras {
        // A missing "cursor" leaves this null, so {} and {"cursor":null} both yield Extras(cursor
        // = null). Other keys are skipped, and a repeated cursor keeps its last value.
        var cursor: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cursor = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UserReceivedReviewsPayload.Extras(
            cursor = cursor,
        )
    }

    override fun toJson(writer: JsonWriter, value: UserReceivedReviewsPayload.Extras?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is always named, but a null cursor appears as "cursor":null only when the writer
        // serializes nulls.
        writer.name("cursor")
        nullableStringAdapter.toJson(writer, value.cursor)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserReceivedReviewsPayload.Extras)"
}
