/*
 * Reads and writes a CollectedFoldersPayload as a JSON object with the single key
 * goods_folder_list. Each folder in the list goes through the CollectedFolderForList adapter that
 * the Moshi instance supplies, so a single malformed folder fails the whole payload. Unknown keys
 * are skipped, and the list is required.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedFoldersPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedFoldersPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_folder_list")

    private val foldersAdapter: JsonAdapter<List<CollectedFolderForList>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CollectedFolderForList::class.java),
            emptySet(), "folders")

    @Suppress("EmptyCatchBlock", "UnnecessaryParentheses")
    override fun fromJson(reader: JsonReader): CollectedFoldersPayload {
        var folders: List<CollectedFolderForList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    folders = foldersAdapter.fromJson(reader)
                    if (folders == null) {
                        // An explicit null list fails here, while an empty array gives an empty
                        // list.
                        throw Util.unexpectedNull("folders", "goods_folder_list", reader)
                    }
                }
                -1 -> {
                    // Any other key is skipped together with its full value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body without goods_folder_list fails only after the whole object has been consumed.
        if (folders == null) {
            throw Util.missingProperty("folders", "goods_folder_list", reader)
        } else {
            return CollectedFoldersPayload(folders = folders)
        }
    }

    @Suppress("EmptyCatchBlock", "UnnecessaryParentheses")
    override fun toJson(writer: JsonWriter, value: CollectedFoldersPayload?) {
        // Null payloads are refused and must be wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_folder_list")
        foldersAdapter.toJson(writer, value.folders)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CollectedFoldersPayload)"
    }
}
