/*
 * Converts a DemanderDescriptionTag to and from a JSON object with keys tag_id and desc. Reading
 * walks the object's keys, fills two locals and builds the tag only after the object is closed.
 * The id is handled by whatever Moshi adapter is registered for DemanderDescriptionTagId, and desc
 * by the String adapter. Both keys are required when reading.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemanderDescriptionTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DemanderDescriptionTag>() {
    /**
     * selectName returns 0 for tag_id and 1 for desc based on this order, so the branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag_id", "desc")

    private val idAdapter: JsonAdapter<DemanderDescriptionTag.DemanderDescriptionTagId> =
        moshi.adapter(
            DemanderDescriptionTag.DemanderDescriptionTagId::class.java,
            emptySet(),
            "id"
        )

    private val descAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "desc")

    override fun fromJson(reader: JsonReader): DemanderDescriptionTag {
        var id: DemanderDescriptionTag.DemanderDescriptionTagId? = null
        var desc: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for tag_id throws here instead of leaving id unset.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "tag_id",
                    reader
                )

                1 -> desc = descAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "desc",
                    "desc",
                    reader
                )

                -1 -> {
                    // Unknown keys are skipped, so {"tag_id": ..., "desc": "x", "extra": 1} still
                    // parses.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key leaves its local null, and missingProperty is thrown here after the whole
        // object has been consumed.
        return DemanderDescriptionTag(
            id = id ?: throw Util.missingProperty("id", "tag_id", reader),
            desc = desc ?: throw Util.missingProperty("desc", "desc", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DemanderDescriptionTag?) {
        // Null values are rejected outright, so callers that need to write null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tag_id")
        idAdapter.toJson(writer, value_.id)
        writer.name("desc")
        descAdapter.toJson(writer, value_.desc)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is only an initial capacity hint for the builder.
        return buildString(44) {
            append("GeneratedJsonAdapter(")
            append("DemanderDescriptionTag")
            append(')')
        }
    }
}
