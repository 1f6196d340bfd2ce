/*
 * Reads and writes a CollectedFolderDetailPayload as a JSON object with the keys "folder" and
 * "extras", passing each value to an adapter that the Moshi instance supplies at construction.
 * fromJson walks the object once, stores each known key in a local and skips anything else. It
 * builds the payload only after endObject, so both keys must appear with non-null values, in any
 * order. toJson writes the same two keys in a fixed order and rejects a null payload.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedFolderDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedFolderDetailPayload>() {
    /**
     * Index order matters here: selectName returns 0 for "folder" and 1 for "extras", and the when
     * branches below depend on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("folder", "extras")

    private val folderDetailAdapter: JsonAdapter<CollectedFolderDetail> =
        moshi.adapter(CollectedFolderDetail::class.java, emptySet(), "folderDetail")

    private val extrasAdapter: JsonAdapter<CollectedFolderDetailExtras> =
        moshi.adapter(CollectedFolderDetailExtras::class.java, emptySet(), "extras")

    override fun fromJson(reader: JsonReader): CollectedFolderDetailPayload {
        var folderDetail: CollectedFolderDetail? = null
        var extras: CollectedFolderDetailExtras? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName() // Skip name.
                    reader.skipValue() // Skip value.
                }
                0 -> folderDetail =
                    folderDetailAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("folderDetail", "folder", reader)
                1 -> extras =
                    extrasAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("extras", "extras", reader)
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null. That becomes a missingProperty error
        // naming both the Kotlin property and the JSON key.
        return CollectedFolderDetailPayload(
            folderDetail = folderDetail ?: throw Util.missingProperty("folderDetail", "folder", reader),
            extras = extras ?: throw Util.missingProperty("extras", "extras", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFolderDetailPayload?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("folder")
        folderDetailAdapter.toJson(writer, value_.folderDetail)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("CollectedFolderDetailPayload").append(')')
        }
}
