/*
 * Converts CollectedFolderCreationPayload to and from JSON by walking the object's keys and
 * handing the nested "folder" value to a FolderCreated adapter fetched once from the given Moshi.
 * Reading first collects the field into a nullable local and builds the payload only after
 * endObject, so both a missing key and an explicit JSON null end in an exception.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedFolderCreationPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectedFolderCreationPayload>() {
    /**
     * Key "folder" is index 0, and selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("folder")

    private val folderAdapter: JsonAdapter<FolderCreated> =
        moshi.adapter(FolderCreated::class.java, emptySet(), "folder")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CollectedFolderCreationPayload {
        var folder: FolderCreated? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value.
                0 ->
                    folder = folderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folder",
                            "folder", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CollectedFolderCreationPayload(folder = folder ?:
                throw Util.missingProperty("folder", "folder", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFolderCreationPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("folder")
        folderAdapter.toJson(writer, value_.folder)
        writer.endObject()
    }

    /**
     * Capacity 52 equals the 21+30+1 characters of the resulting text.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("CollectedFolderCreationPayload").append(')')
    }
}
