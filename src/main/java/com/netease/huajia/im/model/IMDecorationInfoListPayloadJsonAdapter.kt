/*
 * Maps IMDecorationInfoListPayload to and from a JSON object whose only recognised key is
 * user_avatar_pendant_list. The array under that key is handed to a Moshi list adapter for
 * IMDecorationInfo. fromJson scans every name in the object, keeps the list, and drops anything
 * else. It fails if the key never appears or holds null. toJson writes that single key back.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IMDecorationInfoListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IMDecorationInfoListPayload>() {
    /**
     * selectName matches a name against this table and returns 0 for user_avatar_pendant_list, or
     * -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_avatar_pendant_list")

    private val decorationsAdapter: JsonAdapter<List<IMDecorationInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, IMDecorationInfo::class.java),
            emptySet(),
            "decorations",
        )

    override fun fromJson(reader: JsonReader): IMDecorationInfoListPayload {
        // Stays null until the key is read, so after the loop a null here means the key was
        // absent.
        var decorations: List<IMDecorationInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key occurs twice, the later array replaces the earlier one.
                    decorations =
                        decorationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "decorations",
                            "user_avatar_pendant_list",
                            reader,
                        )
                }

                -1 -> {
                    // Both calls are needed to move the reader past the unknown name and its whole
                    // value, including nested objects, before hasNext is checked again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property check runs only after endObject, so the entire object has been
        // consumed before the error is raised.
        return IMDecorationInfoListPayload(
            decorations
                ?: throw Util.missingProperty(
                    "decorations",
                    "user_avatar_pendant_list",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: IMDecorationInfoListPayload?,
    ) {
        // A null payload is refused here, because a nullable payload is only supported through a
        // nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_avatar_pendant_list")
        decorationsAdapter.toJson(writer, value_.decorations)
        writer.endObject()
    }

    /**
     * The capacity 49 matches the result exactly: 21 characters for the prefix, 27 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("IMDecorationInfoListPayload").append(')')
        }
}
