/*
 * Converts HoleCenterPosition to and from a JSON object with two required number fields, x and y.
 * Both fields share one primitive float adapter. Reading fills x and y in whatever order the keys
 * arrive and skips unknown keys; writing always emits x before y.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HoleCenterPositionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HoleCenterPosition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

  /**
   * One adapter serves both coordinates, even though it was requested with the field name x.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "x")

  public override fun fromJson(reader: JsonReader): HoleCenterPosition {
    reader.beginObject()
    var x: Float? = null
    var y: Float? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input {"y": 2.5} throws missingProperty for x, since both coordinates must be present.
    return HoleCenterPosition(
      x = x ?: throw Util.missingProperty("x", "x", reader),
      y = y ?: throw Util.missingProperty("y", "y", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HoleCenterPosition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    floatAdapter.toJson(writer, value_.x)
    writer.name("y")
    floatAdapter.toJson(writer, value_.y)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HoleCenterPosition").append(')') }
}
