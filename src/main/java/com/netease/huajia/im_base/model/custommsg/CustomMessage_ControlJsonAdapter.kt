/*
 * Moshi adapter for CustomMessage.Control that maps hide to shouldHide and update_last_msg to
 * updateLastMsg. Reading keeps shouldHide nullable so it can tell a missing key from a present
 * one, then insists on a value. Writing emits both keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomMessage_ControlJsonAdapter(moshi: Moshi) : JsonAdapter<CustomMessage.Control>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hide", "update_last_msg")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "shouldHide")

  /**
   * Boxed Boolean adapter, so update_last_msg may be absent or null and then stays null in the
   * result.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "updateLastMsg")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CustomMessage.Control" + ")"

  override fun fromJson(reader: JsonReader): CustomMessage.Control {
    reader.beginObject()
    var shouldHide: Boolean? = null
    var updateLastMsg: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null under hide fails at once, since shouldHide has no default and cannot be
          // null.
          shouldHide = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shouldHide",
              "hide", reader)
        }
        1 -> updateLastMsg = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CustomMessage.Control(
        shouldHide = shouldHide ?: throw Util.missingProperty("shouldHide", "hide", reader),
        updateLastMsg = updateLastMsg,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CustomMessage.Control?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hide")
    booleanAdapter.toJson(writer, value_.shouldHide)
    writer.name("update_last_msg")
    nullableBooleanAdapter.toJson(writer, value_.updateLastMsg)
    writer.endObject()
  }
}
