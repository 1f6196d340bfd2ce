/*
 * Reads and writes CollectedFoldersPayload as a JSON object holding one array,
 * "goods_folder_list". Each element is handled by the list adapter Moshi resolves for
 * CollectedFolderForList, so the rules for parsing elements live there, not here. fromJson scans
 * every key, skips unknown ones, and requires the array to be present and non-null. An empty array
 * is accepted and yields an empty list.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.collection_base.model.CollectedFolderForList

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedFoldersPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedFoldersPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "goods_folder_list"
    )

    /**
     * The parameterized List type lets Moshi find the element adapter, and "folders" names the
     * property in error messages.
     */
    private val listAdapter: JsonAdapter<List<CollectedFolderForList>> =
            moshi.adapter<List<CollectedFolderForList>>(Types.newParameterizedType(List::class.java,
            CollectedFolderForList::class.java), emptySet(), "folders")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectedFoldersPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): CollectedFoldersPayload {
        var folders: List<CollectedFolderForList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> folders = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folders",
                        "goods_folder_list", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // If the key appeared more than once, the last value wins, because each match overwrites
        // folders.
        reader.endObject()
        return CollectedFoldersPayload(
            folders = folders ?: throw Util.missingProperty("folders", "goods_folder_list",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, payload: CollectedFoldersPayload?) {
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_folder_list")
        listAdapter.toJson(writer, payload.folders)
        writer.endObject()
    }
}
