/*
 * Converts NotificationMsgData to and from a JSON object with Moshi, using one shared adapter for
 * the four string fields and one for the cover media. Reading matches each key against a fixed
 * name table, fills local variables, and builds the object once the JSON object closes. Writing
 * emits the same five keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationMsgData>() {
  /**
   * The order here is what fromJson relies on: selectName returns 0 for "title" through 4 for
   * "action_name", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", 
      "content", "cover_image", "action", "action_name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "title")

  private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter<Media?>(Media::class.java,
      emptySet(), "cover")

  public override fun fromJson(reader: JsonReader): NotificationMsgData {
    // A key that never appears leaves its variable null, so a payload of {} yields an object with
    // every field null.
    var titleValue: String? = null
    var contentValue: String? = null
    var coverValue: Media? = null
    var actionUrlValue: String? = null
    var actionNameValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          titleValue = stringAdapter.fromJson(reader)
        }
        1 -> {
          contentValue = stringAdapter.fromJson(reader)
        }
        2 -> {
          coverValue = mediaAdapter.fromJson(reader)
        }
        3 -> {
          actionUrlValue = stringAdapter.fromJson(reader)
        }
        4 -> {
          actionNameValue = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Repeated keys are not rejected, so the last value read for a key wins.
    return NotificationMsgData(
        title = titleValue,
        content = contentValue,
        cover = coverValue,
        actionUrl = actionUrlValue,
        actionName = actionNameValue
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is named even when its value is null; whether a null pair reaches the output
    // depends on the writer's serializeNulls setting.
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

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("NotificationMsgData").append(')') }
}
