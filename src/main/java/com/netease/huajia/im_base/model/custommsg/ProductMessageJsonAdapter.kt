/*
 * Converts ProductMessage to and from JSON with Moshi. Besides data and control, it also handles
 * the inherited type and fallback. The constructor cannot take those two, so fromJson sets them on
 * the built object afterwards.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class ProductMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "control", "type",
      "fallback")

  private val dataAdapter: JsonAdapter<UserProduct> = moshi.adapter(UserProduct::class.java, emptySet(),
      "data")

  private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  private val typeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductMessage").append(')') }

  override fun fromJson(reader: JsonReader): ProductMessage {
    reader.beginObject()
    var data_: UserProduct? = null
    var control: CustomMessage.Control? = null
    var type: CustomMessageType? = null
    // The _set flags tell an absent key from an explicit JSON null: {"type":null} sets type to
    // null, while leaving the key out keeps whatever the CustomMessage constructor assigned.
    var type_set: Boolean = false
    var fallback: CustomMessage.Fallback? = null
    var fallback_set: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          data_ = dataAdapter.fromJson(reader)
          // data is the only required key: a JSON null fails here, and an absent key fails after
          // the loop.
          if (data_ == null) {
            throw Util.unexpectedNull("data_", "data", reader)
          }
        }
        // control may be null or absent, so no check follows.
        1 -> control = controlAdapter.fromJson(reader)
        2 -> {
          type = typeAdapter.fromJson(reader)
          type_set = true
        }
        3 -> {
          fallback = fallbackAdapter.fromJson(reader)
          fallback_set = true
        }
      }
    }
    reader.endObject()
    if (data_ == null) {
      throw Util.missingProperty("data_", "data", reader)
    }
    val _result = ProductMessage(
      data = data_,
      control = control,
    )
    // Inherited fields are only overwritten when present in the JSON.
    if (type_set) {
      _result.type = type
    }
    if (fallback_set) {
      _result.fallback = fallback
    }
    return _result
  }

  override fun toJson(writer: JsonWriter, value_: ProductMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    // All four keys are written, including the inherited type and fallback, so reading the output
    // back through fromJson restores them via the _set path.
    writer.name("control")
    controlAdapter.toJson(writer, value_.control)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("fallback")
    fallbackAdapter.toJson(writer, value_.fallback)
    writer.endObject()
  }
}
