/*
 * Converts CreatorEntranceInfoPayload to and from a JSON object with five string keys. Every field
 * is nullable and has no default, so fromJson starts each value at null and fills in those whose
 * key appears. It always calls the constructor directly, and an empty object yields all nulls.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CreatorEntranceInfoPayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<CreatorEntranceInfoPayload>() {
    /**
     * selectName returns the index of a matched name here, and the when in fromJson maps that
     * index to a field. Reordering the names would shift values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_entrance",
            "writer_entrance", "musician_entrance", "designer_entrance", "crafter_entrance")

    /**
     * Nullable, so a JSON null for any key stays null instead of throwing.
     */
    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "artistGuideUrl")

    public override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("CreatorEntranceInfoPayload").append(')')
        }

    public override fun fromJson(reader: JsonReader): CreatorEntranceInfoPayload {
        var artistGuideUrl: String? = null
        var writerGuideUrl: String? = null
        var musicianGuideUrl: String? = null
        var designerGuideUrl: String? = null
        var handmadeGuideUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> artistGuideUrl = stringAdapter.fromJson(reader)
                1 -> writerGuideUrl = stringAdapter.fromJson(reader)
                2 -> musicianGuideUrl = stringAdapter.fromJson(reader)
                3 -> designerGuideUrl = stringAdapter.fromJson(reader)
                4 -> handmadeGuideUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values, nested or not, are consumed so that the loop
                    // stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreatorEntranceInfoPayload(
            artistGuideUrl = artistGuideUrl,
            writerGuideUrl = writerGuideUrl,
            musicianGuideUrl = musicianGuideUrl,
            designerGuideUrl = designerGuideUrl,
            handmadeGuideUrl = handmadeGuideUrl
        )
    }

    public override fun toJson(writer: JsonWriter, value: CreatorEntranceInfoPayload?) {
        // Null input throws instead of writing JSON null; wrap this adapter with nullSafe() to
        // allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_entrance")
        stringAdapter.toJson(writer, value.artistGuideUrl)
        writer.name("writer_entrance")
        stringAdapter.toJson(writer, value.writerGuideUrl)
        writer.name("musician_entrance")
        stringAdapter.toJson(writer, value.musicianGuideUrl)
        writer.name("designer_entrance")
        stringAdapter.toJson(writer, value.designerGuideUrl)
        writer.name("crafter_entrance")
        stringAdapter.toJson(writer, value.handmadeGuideUrl)
        writer.endObject()
    }
}
