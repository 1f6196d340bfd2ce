/*
 * Moshi JSON adapter for Artist.CommissionOpenNotice, whose only field is "title". fromJson walks
 * the object's keys, keeps "title" and discards all other keys. toJson writes the same single key
 * back.
 */
package com.netease.huajia.artists.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Artist_CommissionOpenNoticeJsonAdapter(moshi: Moshi) : JsonAdapter<Artist.CommissionOpenNotice>() {
  /**
   * selectName matches keys against this list and returns 0 for "title". Any other key gets -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Artist.CommissionOpenNotice").append(')') }

  override fun fromJson(reader: JsonReader): Artist.CommissionOpenNotice {
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Keys outside the options list fall to the -1 branch. Both the name and its whole value
        // are skipped, so nested objects or arrays under unknown keys are consumed without error.
        0 -> title = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When "title" is absent, title stays null and the notice is built with a null title.
    return Artist.CommissionOpenNotice(
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: Artist.CommissionOpenNotice?) {
    // Passing null throws. Callers that need to write null must use the adapter's nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
