/*
 * Converts CollectedFoldersPayload to and from a JSON object with goods_folder_list and extras.
 * fromJson reads the keys in any order, skips unrecognized ones and requires only the folder list.
 * extras goes to the CollectedFolderListInfo adapter, and an absent or null value leaves the info
 * null. toJson rejects a null payload, then writes both keys in a fixed order.
 */
package com.netease.huajia.collection.model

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
    private val options: JsonReader.Options =
        JsonReader.Options.of("goods_folder_list", "extras")

    /**
     * The element type is carried in a parameterized type so that Moshi picks an adapter for
     * List<CollectedFolderForList> rather than a raw List.
     */
    private val foldersAdapter: JsonAdapter<List<CollectedFolderForList>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CollectedFolderForList::class.java),
            emptySet(), "folders")

    private val collectedFolderListInfoAdapter: JsonAdapter<CollectedFolderListInfo> =
        moshi.adapter(CollectedFolderListInfo::class.java,
            emptySet(), "collectedFolderListInfo")

    override fun fromJson(reader: JsonReader): CollectedFoldersPayload {
        var folders: List<CollectedFolderForList>? = null
        var collectedFolderListInfo: CollectedFolderListInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    folders = foldersAdapter.fromJson(reader) ?: throw
                            // A JSON null list fails here at once with unexpectedNull. An absent
                            // key is reported later by missingProperty.
                            Util.unexpectedNull("folders", "goods_folder_list", reader)
                1 ->
                    collectedFolderListInfo = collectedFolderListInfoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CollectedFoldersPayload(
            folders = folders ?: throw Util.missingProperty("folders", "goods_folder_list", reader),
            collectedFolderListInfo = collectedFolderListInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFoldersPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_folder_list")
        foldersAdapter.toJson(writer, value_.folders)
        writer.name("extras")
        collectedFolderListInfoAdapter.toJson(writer, value_.collectedFolderListInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectedFoldersPayload").append(')')
    }
}
