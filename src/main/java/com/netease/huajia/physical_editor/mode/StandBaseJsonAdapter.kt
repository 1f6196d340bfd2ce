/*
 * Reads and writes StandBase as a JSON object with an integer width and height, both required. One
 * shared Int adapter handles both fields, and keys other than these two are skipped.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StandBaseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StandBase>() {
  /**
   * width is index 0 and height is index 1 for selectName, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  @Suppress("MISSING_DEPENDENCY_CLASS", "MISSING_DEPENDENCY_SUPERCLASS")
  override fun fromJson(reader: JsonReader): StandBase {
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws immediately; a missing width or height throws only after the
          // whole object is read, in the StandBase call.
          width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
        }
        1 -> {
          height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
              reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StandBase(
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        )
  }

  override fun toJson(writer: JsonWriter, value_: StandBase?) {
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
   * 31 = 21 characters of GeneratedJsonAdapter( + 9 for StandBase + 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("StandBase").append(')') }
}
