/*
 * Converts AddTagsPayload to and from a JSON object whose only key is "label". The key's value is
 * read and written by the ArtworkTag adapter taken from the supplied Moshi instance.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddTagsPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<AddTagsPayload>() {

    /**
     * selectName returns 0 for "label" and -1 for any other key.
     */
    private val options = JsonReader.Options.of("label")
    private val tagAdapter = moshi.adapter<ArtworkTag>(ArtworkTag::class.java, emptySet(), "tag")

    override fun fromJson(reader: JsonReader): AddTagsPayload? {
        reader.beginObject()
        var tag: ArtworkTag? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null under "label" fails at once; if the key repeats, the last value
                // wins.
                0 -> tag = tagAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tag", "label", reader)

                -1 -> {
                    // Unknown keys are skipped together with their values so reading can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return AddTagsPayload(
            tag = tag ?: throw Util.missingProperty("tag", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddTagsPayload?) {
        if (value_ == null) {
            // A null payload throws here; a nullSafe wrapper is needed to write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        tagAdapter.toJson(writer, value_.tag)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AddTagsPayload"})"
}
