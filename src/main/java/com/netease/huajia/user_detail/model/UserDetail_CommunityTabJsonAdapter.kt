/*
 * Reads and writes UserDetail.CommunityTab, mapping the JSON key post_type to the type field and
 * name to name. name is required and checked like the other required fields. type is taken from
 * contentTypeAdapter with no null check, so a JSON null or a missing post_type leaves type null.
 * Unknown keys are skipped.
 */
package com.netease.huajia.user_detail.model

import app.content.ContentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDetail_CommunityTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDetail.CommunityTab>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "post_type",
            "name",
        )

    /**
     * Decoding post_type values into ContentType is left entirely to the adapter Moshi supplies
     * for that type.
     */
    private val contentTypeAdapter: JsonAdapter<ContentType> =
        moshi.adapter(
            ContentType::class.java,
            emptySet(),
            "type",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    override fun fromJson(reader: JsonReader): UserDetail.CommunityTab {
        var type: ContentType? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Unlike name, there is no ?: throw here, so whatever the delegate returns,
                    // null included, is stored.
                    type = contentTypeAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null name fails here; a missing name fails after endObject via
                    // missingProperty.
                    name =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                }
            }
        }
        reader.endObject()
        return UserDetail.CommunityTab(
            type = type,
            name = name ?: throw Util.missingProperty("name", "name", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UserDetail.CommunityTab?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_type")
        this.contentTypeAdapter.toJson(writer, value_.type)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 22 characters of prefix and parenthesis plus 23 of
     * UserDetail.CommunityTab.
     */
    override fun toString(): String =
        StringBuilder(
            45,
        ).append("GeneratedJsonAdapter(").append("UserDetail.CommunityTab").append(')').toString()
}
