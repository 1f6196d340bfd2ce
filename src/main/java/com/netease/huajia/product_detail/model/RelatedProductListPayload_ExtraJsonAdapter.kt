/*
 * Reads and writes the Extra object, whose only field is the title string. fromJson scans the
 * object for title, skips any other key, and requires title to be present and non-null. toJson
 * writes it back as a one-key object.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RelatedProductListPayload_ExtraJsonAdapter(moshi: Moshi) :
    JsonAdapter<RelatedProductListPayload.Extra>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "RelatedProductListPayload.Extra" +
      ")"

  override fun fromJson(reader: JsonReader): RelatedProductListPayload.Extra {
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null title throws unexpectedNull. A later duplicate title key replaces an earlier
        // one.
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If title never appeared, missingProperty throws, so an empty object {} is rejected.
    return RelatedProductListPayload.Extra(
      title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RelatedProductListPayload.Extra?) {
    // A null Extra cannot be written directly. Callers must wrap the adapter with nullSafe() to
    // write null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
