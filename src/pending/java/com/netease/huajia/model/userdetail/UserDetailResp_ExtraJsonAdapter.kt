/*
 * Converts UserDetailResp.Extra to and from a JSON object holding the single key
 * "avatar_pendant_setting_url". fromJson reads that key as a nullable string and skips every other
 * name. It then builds Extra, so a missing key and a JSON null both give a null
 * decorateSettingUrl. toJson rejects a null Extra itself but writes the key even when its value is
 * null.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserDetailResp_ExtraJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDetailResp.Extra>() {
    /**
     * With only one name, selectName returns 0 for it and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatar_pendant_setting_url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "decorateSettingUrl")

    override fun fromJson(reader: JsonReader): UserDetailResp.Extra {
        var decorateSettingUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> decorateSettingUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any object without the key, including {}, produces Extra(null).
        return UserDetailResp.Extra(
            decorateSettingUrl = decorateSettingUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDetailResp.Extra?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar_pendant_setting_url")
        // The key is always emitted, so reading back what this writes keeps a null URL as null.
        stringAdapter.toJson(writer, value.decorateSettingUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UserDetailResp.Extra").append(')')
    }
}
