/*
 * Maps a JSON object with a single name string to CollectedFolderConfig and back. fromJson accepts
 * the keys in any order and ignores extra ones. It fails if name is absent or null. toJson writes
 * only name and throws on a null config unless the adapter is wrapped with nullSafe.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedFolderConfigJsonAdapter(
  moshi: Moshi)
  : JsonAdapter<CollectedFolderConfig>(){

  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * A capacity of 43 is the exact length of the assembled string, so the builder never grows.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CollectedFolderConfig").append(')') }

  override fun fromJson(reader: JsonReader): CollectedFolderConfig {
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is rejected here by unexpectedNull, while an absent key reaches
        // missingProperty after endObject.
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CollectedFolderConfig(
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectedFolderConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
