/*
 * Converts NotificationMsgData to and from a JSON object with five optional keys. It reads them in
 * any order, skips unknown keys, and writes all five back in a fixed order, with nulls included.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content",
        "cover_image", "action", "action_name")

    /**
     * This one String adapter serves all four string fields: title, content, actionUrl and
     * actionName.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val mediaAdapter: JsonAdapter<Media?> =
        moshi.adapter(Media::class.java, emptySet(), "cover")

    override fun fromJson(reader: JsonReader): NotificationMsgData {
        var titleValue: String? = null
        var contentValue: String? = null
        var coverValue: Media? = null
        var actionUrlValue: String? = null
        var actionNameValue: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Nothing here throws on absence or null. For example, {"title":"A","x":1} yields
                // title A, skips x, and leaves content, cover, actionUrl and actionName null.
                0 -> titleValue = stringAdapter.fromJson(reader)
                1 -> contentValue = stringAdapter.fromJson(reader)
                2 -> coverValue = mediaAdapter.fromJson(reader)
                3 -> actionUrlValue = stringAdapter.fromJson(reader)
                4 -> actionNameValue = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NotificationMsgData(
            title = titleValue,
            content = contentValue,
            cover = coverValue,
            actionUrl = actionUrlValue,
            actionName = actionNameValue
        )
    }

    /**
     * Null fields are still written under their keys, so reading the output back produces an equal
     * object.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.cover)
        writer.name("action")
        stringAdapter.toJson(writer, value_.actionUrl)
        writer.name("action_name")
        stringAdapter.toJson(writer, value_.actionName)
        writer.endObject()
    }

    /**
     * 41 = 21 prefix characters + 19 for NotificationMsgData + 1 parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("NotificationMsgData").append(')')
    }
}
