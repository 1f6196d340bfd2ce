/*
 * Converts CollectedFolderSearchPayload to and from a JSON object with goods_folder_list, last_id
 * and has_more. Each field gets its own adapter from Moshi. The list adapter is built from a
 * parameterized List<CollectedFolderForList> type, so each element goes to whatever adapter Moshi
 * has for that class. fromJson reads keys in any order and skips unknown ones. The list and the
 * flag are required, while last_id may be absent or null. toJson writes all three keys in a fixed
 * order.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedFolderSearchPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedFolderSearchPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("goods_folder_list", "last_id", "has_more")

    private val foldersAdapter: JsonAdapter<List<CollectedFolderForList>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CollectedFolderForList::class.java),
            emptySet(), "folders")

    private val lastIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(),
            "lastId")

    /**
     * Uses the primitive boolean class. The !! holds because Boolean has a primitive counterpart
     * on the JVM.
     */
    private val hasMoreAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "hasMore")

    override fun fromJson(reader: JsonReader): CollectedFolderSearchPayload {
        var folders: List<CollectedFolderForList>? = null
        var lastId: String? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    folders = foldersAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("folders", "goods_folder_list", reader)
                1 ->
                    lastId = lastIdAdapter.fromJson(reader)
                2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("hasMore",
                    "has_more", reader)
            }
        }
        reader.endObject()
        // Example: {"goods_folder_list":[],"has_more":false} gives an empty list, lastId null and
        // hasMore false.
        return CollectedFolderSearchPayload(
            folders = folders ?: throw Util.missingProperty("folders",
                "goods_folder_list", reader),
            lastId = lastId,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore",
            "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFolderSearchPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_folder_list")
        foldersAdapter.toJson(writer, value_.folders)
        writer.name("last_id")
        lastIdAdapter.toJson(writer, value_.lastId)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").
        append("CollectedFolderSearchPayload").append(')')
    }
}
