/*
 * Converts PhysicalCard to and from a JSON object with four required integer fields. All four go
 * through a single primitive int adapter. Reading stores each value in a nullable local and skips
 * unknown keys, then after endObject rejects any field that never appeared. Writing emits width,
 * height, blood_width and radian in that fixed order.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhysicalCardJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhysicalCard>() {
  /**
   * The order of this list fixes the selectName indices used below: 0 width, 1 height, 2
   * blood_width, 3 radian.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "blood_width",
      "radian")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "width")

  public override fun fromJson(reader: JsonReader): PhysicalCard {
    reader.beginObject()
    var width: Int? = null
    var height: Int? = null
    var bloodWidth: Int? = null
    var radius: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
              reader)
        1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
              reader)
        2 -> bloodWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bloodWidth",
              "blood_width", reader)
        // The key radian fills the radius property, and the error messages name both, so a failure
        // can be traced to either name.
        3 -> radius = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radian",
              reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"width": 85, "height": 54, "blood_width": 2}, width, height and bloodWidth pass their
    // checks, and the check on radius throws missingProperty.
    return PhysicalCard(
      width = width ?: throw Util.missingProperty("width", "width", reader),
      height = height ?: throw Util.missingProperty("height", "height", reader),
      bloodWidth = bloodWidth ?: throw Util.missingProperty("bloodWidth", "blood_width", reader),
      radius = radius ?: throw Util.missingProperty("radius", "radian", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhysicalCard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("blood_width")
    intAdapter.toJson(writer, value_.bloodWidth)
    writer.name("radian")
    intAdapter.toJson(writer, value_.radius)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PhysicalCard").append(')') }
}
