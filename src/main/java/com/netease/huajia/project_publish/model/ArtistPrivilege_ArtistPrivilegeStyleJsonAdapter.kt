/*
 * Reads and writes ArtistPrivilegeStyle as a JSON object with two optional string keys,
 * bg_icon_url and dark_bg_icon_url. Both share one nullable String adapter, and no field is
 * required. For that reason, fromJson never throws for missing or null values.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtistPrivilege_ArtistPrivilegeStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistPrivilege.ArtistPrivilegeStyle>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("bg_icon_url", "dark_bg_icon_url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "backgroundUrl")

    /**
     * An empty object {} yields a style with both URLs null. A repeated key keeps its last value,
     * and unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): ArtistPrivilege.ArtistPrivilegeStyle {
        var backgroundUrl: String? = null
        var darkBackgroundUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> backgroundUrl = stringAdapter.fromJson(reader)
                1 -> darkBackgroundUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistPrivilege.ArtistPrivilegeStyle(
            backgroundUrl = backgroundUrl,
            darkBackgroundUrl = darkBackgroundUrl
        )
    }

    /**
     * Null input throws rather than writing null. Otherwise both keys are always written, with
     * nulls handled according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ArtistPrivilege.ArtistPrivilegeStyle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bg_icon_url")
        stringAdapter.toJson(writer, value.backgroundUrl)
        writer.name("dark_bg_icon_url")
        stringAdapter.toJson(writer, value.darkBackgroundUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ArtistPrivilege.ArtistPrivilegeStyle").append(')') }
}
