/*
 * Reads and writes MarqueeNotice as an object holding one list under "notices". The list adapter
 * runs every element through Moshi's adapter for MarqueeNoticeContent. An element that fails its
 * own checks throws out of the list read, so the whole notice fails to parse.
 */
package com.netease.huajia.core.model.notice

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MarqueeNoticeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MarqueeNotice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("notices")

  /**
   * The parameterized List<MarqueeNoticeContent> type lets Moshi build an element-aware list
   * adapter; an empty JSON array yields an empty list and is accepted.
   */
  private val listAdapter: JsonAdapter<List<MarqueeNoticeContent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MarqueeNoticeContent::class.java),
      emptySet(), "marqueeNoticeContents")

  override fun fromJson(reader: JsonReader): MarqueeNotice {
    var marqueeNoticeContents: List<MarqueeNoticeContent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "notices" throws here rather than leaving the list unset.
        0 -> marqueeNoticeContents = listAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marqueeNoticeContents", "notices", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MarqueeNotice(
        marqueeNoticeContents = marqueeNoticeContents ?: throw
            Util.missingProperty("marqueeNoticeContents", "notices", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MarqueeNotice?) {
    // A null MarqueeNotice is rejected; callers that need to write nulls wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notices")
    listAdapter.toJson(writer, value.marqueeNoticeContents)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MarqueeNotice)"
}
