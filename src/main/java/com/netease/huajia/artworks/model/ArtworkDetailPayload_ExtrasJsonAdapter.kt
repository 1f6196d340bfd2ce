/*
 * Converts the extras object of the artwork detail payload to and from
 * ArtworkDetailPayload.Extras, reading can_edit_label with a boxed Boolean adapter and
 * vip_using_tips with a String adapter. Both properties are optional: a missing key, a JSON null
 * or an unknown key never makes fromJson fail, and a missing key just leaves its local null. Keys
 * may come in any order, and when one repeats the last value is kept. The order of options must
 * match the when indices 0 and 1.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtworkDetailPayload_ExtrasJsonAdapter (
    moshi: Moshi
) : JsonAdapter<ArtworkDetailPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_edit_label",
            "vip_using_tips")

    private val canEditTagAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "canEditTag")

    private val vipUsingTipsAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "vipUsingTip")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("ArtworkDetailPayload.Extras").append(')')
        }

    override fun fromJson(reader: JsonReader): ArtworkDetailPayload.Extras {
        var canEditTag: Boolean? = null
        var vipUsingTop: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> canEditTag = canEditTagAdapter.fromJson(reader)
                1 -> vipUsingTop = vipUsingTipsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ArtworkDetailPayload.Extras(
                canEditTag = canEditTag,
                vipUsingTip = vipUsingTop
            )
    }

    /**
     * Both names are always written; when a value is null, whether its key appears depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ArtworkDetailPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("can_edit_label")
        canEditTagAdapter.toJson(writer, value_.canEditTag)
        writer.name("vip_using_tips")
        vipUsingTipsAdapter.toJson(writer, value_.vipUsingTip)
        writer.endObject()
    }
}
