/*
 * Converts the preview_type, preview and url JSON object to and from CommunityNotificationTarget.
 * Unlike the sender adapter, every field is optional. A missing key and an explicit null both
 * leave the property null, and unknown keys are skipped. PreviewType values go to whichever
 * adapter Moshi supplies for that type, while the two string fields share one String adapter.
 */
package com.netease.huajia.ui.chat.notice.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import community.PreviewType

class CommunityNotificationTargetJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommunityNotificationTarget>() {
    /**
     * Indices 0, 1 and 2 match the when branches in fromJson, so the names and the branches must
     * stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preview_type", "preview", "url")

    private val typeAdapter = moshi.adapter<PreviewType>(
        PreviewType::class.java,
        emptySet(),
        "type",
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "preview",
    )

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CommunityNotificationTarget").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunityNotificationTarget {
        reader.beginObject()
        var type: PreviewType? = null
        var preview: String? = null
        var url: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result is stored as it is, with no error, so {"preview_type":null} gives
                // the same result as leaving the key out.
                0 -> type = typeAdapter.fromJson(reader)
                1 -> preview = stringAdapter.fromJson(reader)
                2 -> url = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read is kept, because each branch simply overwrites its
        // local.
        return CommunityNotificationTarget(
            type = type,
            preview = preview,
            url = url,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CommunityNotificationTarget?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, even when the property is null; the null is passed to
        // the delegate adapter.
        writer.beginObject()
        writer.name("preview_type")
        typeAdapter.toJson(writer, value.type)
        writer.name("preview")
        stringAdapter.toJson(writer, value.preview)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
