/*
 * Reads and writes ArtistPrivilege as a JSON object with the keys id, icon, remark, name and
 * style. fromJson collects values into nullable locals and rejects a JSON null for id or name
 * immediately. A missing id or name is rejected once the object ends. The nested style is passed
 * to whatever adapter Moshi resolves for ArtistPrivilegeStyle. toJson writes all five keys in that
 * same order.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistPrivilegeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistPrivilege>() {
    /**
     * The index order here drives the when branches in fromJson; "style" is 4, and any unlisted
     * key is -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "icon", "remark", "name", "style")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * A single nullable String adapter is shared by icon and remark. The "iconUrl" argument only
     * labels it.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "iconUrl")

    private val styleAdapter: JsonAdapter<ArtistPrivilege.ArtistPrivilegeStyle?> =
        moshi.adapter(ArtistPrivilege.ArtistPrivilegeStyle::class.java, emptySet(), "style")

    override fun fromJson(reader: JsonReader): ArtistPrivilege {
        var id: String? = null
        var iconUrl: String? = null
        var remark: String? = null
        var name: String? = null
        var style: ArtistPrivilege.ArtistPrivilegeStyle? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id and name use the non-null adapter, so a JSON null there throws instead of
                // being stored.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> iconUrl = stringAdapter.fromJson(reader)
                2 -> remark = stringAdapter.fromJson(reader)
                3 -> name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
                // style may be null or absent. Either way the field ends up null, and a present
                // object is parsed by the nested-class adapter.
                4 -> style = styleAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys and their whole values, including nested objects, are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only id and name can fail here; the three optional fields pass through as they are, even
        // when null.
        return ArtistPrivilege(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            iconUrl = iconUrl,
            remark = remark,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            style = style
        )
    }

    /**
     * A null privilege is refused rather than written as JSON null; nullSafe() is needed for that.
     */
    override fun toJson(writer: JsonWriter, value: ArtistPrivilege?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("icon")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("remark")
        stringAdapter.toJson(writer, value.remark)
        writer.name("name")
        idAdapter.toJson(writer, value.name)
        writer.name("style")
        styleAdapter.toJson(writer, value.style)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ArtistPrivilege").append(')') }
}
