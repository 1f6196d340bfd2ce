/*
 * Reads and writes a LocalZalvaTro as a JSON object with a single "name" key. It skips unknown
 * keys and rejects a null or missing name, and it never reads or writes the id.
 */
package com.netease.huajia.cooperated_buyer_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocalZalvaTroJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalZalvaTro>() {
  /**
   * Index 0 from selectName below stands for "name". Any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): LocalZalvaTro {
    reader.beginObject()
    var name: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for name throws instead of being stored. A repeated key keeps its
        // last value.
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
    // An object without "name", such as {}, fails here after the whole object has been consumed.
    return LocalZalvaTro(
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  /**
   * Only name is emitted, so a round trip through JSON produces a new random id.
   */
  override fun toJson(writer: JsonWriter, value_: LocalZalvaTro?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LocalZalvaTro").append(')') }
}
