/*
 * Maps a JSON notice object to MarqueeNoticeContent and back. fromJson keeps one local per field
 * and fills it when the matching key appears, in any order, skipping unknown keys. It builds the
 * object after endObject: text and unique_id must be present and non-null, and the other three
 * fields stay null when absent. toJson writes all five keys in the order of options, passing null
 * values straight to their adapters.
 */
package com.netease.huajia.core.model.notice

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.model3.HomePage
import app.model3.TimeRange

class MarqueeNoticeContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MarqueeNoticeContent>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("text", "link", "type", "position", "unique_id")

  /**
   * Serves both text and id, since both are non-null strings.
   */
  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Same String type as textAdapter but typed nullable, so a JSON null for link is stored instead
   * of raising an error.
   */
  private val linkAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "link")

  private val typeAdapter: JsonAdapter<TimeRange?> = moshi.adapter(TimeRange::class.java,
      emptySet(), "type")

  private val positionAdapter: JsonAdapter<HomePage?> = moshi.adapter(HomePage::class.java,
      emptySet(), "position")

  override fun fromJson(reader: JsonReader): MarqueeNoticeContent {
    var text: String? = null
    var link: String? = null
    var type: TimeRange? = null
    var position: HomePage? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        1 -> link = linkAdapter.fromJson(reader)
        2 -> type = typeAdapter.fromJson(reader)
        3 -> position = positionAdapter.fromJson(reader)
        // The error carries both the Kotlin name "id" and the JSON name "unique_id", so the
        // message names both sides of the mapping.
        4 -> id = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "unique_id",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the last value wins, because each read overwrites the local.
    return MarqueeNoticeContent(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        link = link,
        type = type,
        position = position,
        id = id ?: throw Util.missingProperty("id", "unique_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MarqueeNoticeContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    textAdapter.toJson(writer, value.text)
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("position")
    positionAdapter.toJson(writer, value.position)
    writer.name("unique_id")
    textAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MarqueeNoticeContent)"
}
