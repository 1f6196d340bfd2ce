/*
 * Converts CollectedFolderListInfo to and from a JSON object with the string values create_count
 * and follow_count. fromJson loops over the object, sends each recognized key through one shared
 * String adapter, and skips unknown keys along with their values. Both fields are required and
 * must be non-null once the loop ends. toJson writes the two keys in a fixed order and throws on a
 * null value instead of writing JSON null.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedFolderListInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedFolderListInfo>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("create_count", "follow_count")

    /**
     * One String adapter serves both fields because both are String. It is created under the first
     * field's name only.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(),
            "createdFolderCount")

    override fun fromJson(reader: JsonReader): CollectedFolderListInfo {
        var createdFolderCount: String? = null
        var followedFolderCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    createdFolderCount = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("createdFolderCount", "create_count", reader)
                1 -> followedFolderCount = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("followedFolderCount",
                    "follow_count", reader)
            }
        }
        reader.endObject()
        // Example: for {"create_count":"3"} the loop ends with followedFolderCount still null, so
        // construction throws missingProperty for follow_count.
        return CollectedFolderListInfo(
            createdFolderCount = createdFolderCount ?: throw
                    Util.missingProperty("createdFolderCount", "create_count", reader),
            followedFolderCount = followedFolderCount ?: throw
                    Util.missingProperty("followedFolderCount",
            "follow_count", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFolderListInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("create_count")
        stringAdapter.toJson(writer, value_.createdFolderCount)
        writer.name("follow_count")
        stringAdapter.toJson(writer, value_.followedFolderCount)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectedFolderListInfo").append(')')
    }
}
