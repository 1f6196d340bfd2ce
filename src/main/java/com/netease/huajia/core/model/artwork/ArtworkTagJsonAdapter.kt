/*
 * Converts ArtworkTag to and from JSON objects, reading keys in any order into nullable locals and
 * building the tag only after the object closes. The index returned for each key chooses the
 * delegate adapter, so the options list and the when branches must stay aligned.
 */
package com.netease.huajia.core.model.artwork

import app.audit.ReviewState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworkTag>() {
    /**
     * Position in this list is the index selectName returns below: 0 name, 1 id, 2 status, 3
     * work_count.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "status", "work_count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val statusAdapter: JsonAdapter<ReviewState> = moshi.adapter(ReviewState::class.java, emptySet(), "status")

    /**
     * The boxed Int type lets a JSON null or an absent work_count leave artworkCount null instead
     * of failing.
     */
    private val artworkCountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "artworkCount")

    override fun fromJson(reader: JsonReader): ArtworkTag {
        var name: String? = null
        var id: String? = null
        var status: ReviewState? = null
        var artworkCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for name fails here at once, while a missing name key
                    // fails later at construction.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> status = statusAdapter.fromJson(reader)
                3 -> artworkCount = artworkCountAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtworkTag(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status,
            artworkCount = artworkCount
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtworkTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("work_count")
        artworkCountAdapter.toJson(writer, value_.artworkCount)
        writer.endObject()
    }

    /**
     * Capacity 32 equals the label length: 21 for the prefix, 10 for ArtworkTag and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ArtworkTag").append(')')
    }
}
