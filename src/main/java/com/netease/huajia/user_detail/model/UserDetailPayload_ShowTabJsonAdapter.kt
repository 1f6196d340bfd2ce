/*
 * Reads and writes UserDetailPayload.ShowTab, where key is required and icon is optional. fromJson
 * keeps both in nullable locals while walking the object and checks key only after endObject.
 * toJson writes key, then icon.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDetailPayload_ShowTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDetailPayload.ShowTab>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "key",
            "icon",
        )

    /**
     * Same String type as nullableStringAdapter below. The non-null rule for key is enforced by
     * the ?: throw checks in fromJson, not by this adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "key",
        )

    @Suppress("PrivatePropertyName")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "icon",
        )

    override fun fromJson(reader: JsonReader): UserDetailPayload.ShowTab {
        var key: String? = null
        var icon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "key": null fails at once with unexpectedNull. A missing key
                    // fails later with missingProperty, so {"icon":"a"} throws after endObject.
                    key =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "key",
                            "key",
                            reader,
                        )
                }
                1 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return UserDetailPayload.ShowTab(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            icon = icon,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UserDetailPayload.ShowTab?,
    ) {
        // Passing null throws; a caller that may hold a null ShowTab needs this adapter wrapped
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        this.stringAdapter.toJson(writer, value_.key)
        writer.name("icon")
        this.nullableStringAdapter.toJson(writer, value_.icon)
        writer.endObject()
    }

    /**
     * 47 is the exact length: 22 characters of prefix and parenthesis plus 25 of
     * UserDetailPayload.ShowTab.
     */
    override fun toString(): String =
        StringBuilder(
            47,
        ).append("GeneratedJsonAdapter(").append("UserDetailPayload.ShowTab").append(')').toString()
}
