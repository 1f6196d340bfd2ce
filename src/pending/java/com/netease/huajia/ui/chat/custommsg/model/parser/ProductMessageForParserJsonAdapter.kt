/*
 * Converts ProductMessageForParser to and from JSON with Moshi, handing each field to a child
 * adapter obtained from the Moshi instance at construction and reused afterwards. fromJson reads
 * one object, matching keys by their index in options, and builds the message only after
 * endObject. toJson always writes data, control and type in that order. Because type is not a
 * constructor argument, it is assigned after construction and only when the JSON contained a type
 * key.
 */
package com.netease.huajia.ui.chat.custommsg.model.parser

import com.netease.huajia.ui.chat.custommsg.model.CustomMessage.Control
import com.netease.huajia.ui.chat.custommsg.model.ProductMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

public class ProductMessageForParserJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductMessageForParser>() {
  /**
   * The indices 0, 1 and 2 of these names are the branches in the when of fromJson, so reordering
   * the names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "control", "type")

  private val dataAdapter: JsonAdapter<ProductMsgData> = moshi.adapter(ProductMsgData::class.java,
      emptySet(), "data")

  private val controlAdapter: JsonAdapter<Control> = moshi.adapter(Control::class.java, emptySet(),
      "control")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ProductMessageForParser").append(')') }

  public override fun fromJson(reader: JsonReader): ProductMessageForParser {
    var data_: ProductMsgData? = null
    var control: Control? = null
    var type: CustomMessageType? = null
    // Records whether the type key appeared at all, because a key holding null and an absent key
    // both leave type as null.
    var type_set: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A data key holding null fails here at once, while a missing data key fails only after
        // the loop.
        0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        1 -> control = controlAdapter.fromJson(reader)
        2 -> {
          type = typeAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductMessageForParser(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        control = control
    ).apply {
      // Without a type key the instance keeps the type it was constructed with, but an explicit
      // null type key overwrites it with null.
      if (type_set) {
        this.type = type
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ProductMessageForParser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("control")
    controlAdapter.toJson(writer, value_.control)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
