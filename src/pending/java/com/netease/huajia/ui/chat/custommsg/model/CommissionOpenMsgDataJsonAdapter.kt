/*
 * Maps JSON objects with the keys "title", "artist" and "theme" to CommissionOpenMsgData and back.
 * Only title is required: a null title throws unexpectedNull and a missing one throws
 * missingProperty. Artist and theme may be null or absent, and "theme" maps to the themeType
 * property.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.im_base.CommissionOpenArtist
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommissionOpenMsgDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionOpenMsgData>() {
  /**
   * The indices match the fromJson branches: 0 is title, 1 is artist and 2 is theme.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "artist", "theme")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val artistAdapter: JsonAdapter<CommissionOpenArtist?> =
      moshi.adapter(CommissionOpenArtist::class.java, emptySet(), "artist")

  /**
   * The name passed here is the property name, themeType, while the JSON key is "theme".
   */
  private val themeTypeAdapter: JsonAdapter<SubscribeType?> =
      moshi.adapter(SubscribeType::class.java, emptySet(), "themeType")

  /**
   * For example, {"title":"x","extra":1} gives title "x" with artist and themeType null, and
   * "extra" is skipped as an unknown name.
   */
  override fun fromJson(reader: JsonReader): CommissionOpenMsgData {
    var title: String? = null
    var artist: CommissionOpenArtist? = null
    var themeType: SubscribeType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("title", "title", reader)

        1 -> artist = artistAdapter.fromJson(reader)
        2 -> themeType = themeTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommissionOpenMsgData(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        artist = artist,
        themeType = themeType
    )
  }

  /**
   * A null value throws. Otherwise the three keys are written in options order.
   */
  override fun toJson(writer: JsonWriter, value_: CommissionOpenMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.name("theme")
    themeTypeAdapter.toJson(writer, value_.themeType)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("CommissionOpenMsgData").append(')')
  }
}
