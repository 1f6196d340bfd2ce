/*
 * Reads and writes RecentSystemMessageResp as a JSON object whose single key, recent_msg, holds a
 * RecentMsgInfo. That value is passed to the nested adapter Moshi supplies for the type, and any
 * other keys are skipped when reading.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecentSystemMessageRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecentSystemMessageResp>() {

  private val options: JsonReader.Options = JsonReader.Options.of("recent_msg")

  /**
   * The Moshi instance resolves this nested adapter once, when the field is initialised, and both
   * reading and writing reuse it.
   */
  private val recentMsgInfoAdapter: JsonAdapter<RecentMsgInfo> =
      moshi.adapter(RecentMsgInfo::class.java, emptySet(), "recentMsgInfo")

  override fun fromJson(reader: JsonReader): RecentSystemMessageResp {
    reader.beginObject()
    var recentMsgInfo: RecentMsgInfo? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          recentMsgInfo = recentMsgInfoAdapter.fromJson(reader)
              ?: throw JsonDataException(
                  "Non-null value 'recentMsgInfo' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject, so a missing recent_msg key fails here, while an
    // explicit null already failed inside the loop.
    return RecentSystemMessageResp(
        recentMsgInfo = recentMsgInfo
            ?: throw JsonDataException("Required property 'recentMsgInfo' missing at ${reader.path}")
    )
  }

  /**
   * A null value is refused outright; callers that need to write null wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: RecentSystemMessageResp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recent_msg")
    recentMsgInfoAdapter.toJson(writer, value.recentMsgInfo)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RecentSystemMessageResp)"
}
