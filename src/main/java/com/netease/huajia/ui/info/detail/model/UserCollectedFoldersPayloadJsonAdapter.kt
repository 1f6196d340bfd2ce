/*
 * Converts UserCollectedFoldersPayload to and from a JSON object with one key, goods_folder_list,
 * and hands the list and its elements to an adapter that Moshi resolves for
 * List<CollectedFolderForList>. fromJson reads keys into a local variable and builds the payload
 * only after the object is closed. toJson writes the same single key back.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.collection_base.model.CollectedFolderForList

class UserCollectedFoldersPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserCollectedFoldersPayload>() {
    /**
     * selectName returns 0 for goods_folder_list and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goods_folder_list")
    private val foldersAdapter: JsonAdapter<List<CollectedFolderForList>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CollectedFolderForList::class.java)
                ,
        emptySet(), "folders")
    override fun fromJson(reader: JsonReader): UserCollectedFoldersPayload {
        var folders: List<CollectedFolderForList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here, and if the key repeats, the last value
                    // wins.
                    folders = foldersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folders",
                            "goods_folder_list", reader)
                }
                -1 -> {
                    // Unknown keys are dropped, name and value both, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key fails here with a missingProperty error, after the whole object has been
        // read.
        return UserCollectedFoldersPayload(
                folders = folders ?: throw Util.missingProperty("folders", "goods_folder_list",
                        reader)
                )
    }
    override fun toJson(writer: JsonWriter, value_: UserCollectedFoldersPayload?) {
        // A null value needs the nullSafe() wrapper.
        if (value_ == null) {
                    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                     }
        writer.beginObject()
        writer.name("goods_folder_list")
        foldersAdapter.toJson(writer, value_.folders)
        writer.endObject()
    }
    /**
     * 49 is only an initial buffer capacity for the builder.
     */
    override fun toString(): String  = buildString(49) {
        append("GeneratedJsonAdapter(")
        append("UserCollectedFoldersPayload")
        append(')')
    }
}
