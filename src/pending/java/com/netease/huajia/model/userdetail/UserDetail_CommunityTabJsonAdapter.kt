/*
 * Converts UserDetail.CommunityTab to and from a JSON object with the keys "post_type" and "name".
 * fromJson reads post_type through a nullable PostType adapter from Moshi and name through a
 * non-null string adapter. It skips other names, then builds the tab only if name was present and
 * non-null. toJson writes both keys in that order.
 */
package com.netease.huajia.model.userdetail

import post.PostType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDetail_CommunityTabJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDetail.CommunityTab>() {
    private val options: JsonReader.Options = JsonReader.Options.of("post_type",
        "name")

    /**
     * type is nullable, so a missing or null "post_type" leaves type as null; the PostType adapter
     * obtained from Moshi parses any other value.
     */
    private val typeAdapter: JsonAdapter<PostType?> = moshi.adapter(PostType::class.java,
        emptySet(), "type")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    override fun fromJson(reader: JsonReader): UserDetail.CommunityTab {
        var type: PostType? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader)
                // name must be non-null, so an explicit "name": null throws here with the JSON
                // path from reader.
                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserDetail.CommunityTab(
            type = type,
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDetail.CommunityTab?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_type")
        // A null type is passed to typeAdapter and written under "post_type".
        typeAdapter.toJson(writer, value.type)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("UserDetail.CommunityTab").append(')')
    }
}
