/*
 * Reads and writes PhysicalRedEnvelope as a JSON object whose width and height are both required
 * integers. fromJson fills two nullable locals from one shared Int adapter and skips unknown keys
 * before building the object, and toJson writes both keys back.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhysicalRedEnvelopeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhysicalRedEnvelope>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  /**
   * Shared by width and height because both fields have the same type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  public override fun fromJson(reader: JsonReader): PhysicalRedEnvelope {
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws unexpectedNull here, while a key that never appears throws
        // missingProperty at construction, so {"width":5} fails on height.
        0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhysicalRedEnvelope(
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhysicalRedEnvelope?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.endObject()
  }

  /**
   * 41 is the length of GeneratedJsonAdapter(PhysicalRedEnvelope): 21 + 19 + 1.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PhysicalRedEnvelope").append(')')
  }
}
