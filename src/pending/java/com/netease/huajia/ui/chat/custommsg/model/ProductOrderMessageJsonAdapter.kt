/*
 * Converts ProductOrderMessage to and from a JSON object with "type" and "data" keys. fromJson
 * accepts the keys in any order and tracks which ones it saw in a bitmask. When both keys appear,
 * it calls the primary constructor directly; otherwise it calls a reflective default-arguments
 * constructor, cached in constructorRef after the first lookup. toJson always writes both keys,
 * sending data through its nullable adapter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [ProductOrderMessage] to handle serialization and deserialization of the message object.
 */
class ProductOrderMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ProductOrderMessage>() {
  /**
   * The position in this list is what selectName returns: 0 for "type", 1 for "data", and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options
    .of("type", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val dataAdapter: JsonAdapter<ProductOrderMsgData?> = moshi.adapter(ProductOrderMsgData::class.java,
      emptySet(), "data")

  /**
   * Volatile so that a constructor looked up on one thread is visible to other threads; a race
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ProductOrderMessage>? = null

  override fun fromJson(reader: JsonReader): ProductOrderMessage {
    var type: String? = null
    var data: ProductOrderMsgData? = null
    // Bit 0 is cleared once "type" is read, bit 1 once "data" is read
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for "type" throws instead of being stored, because the property is a
          // non-null String.
          type = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          // A JSON null is accepted here and still clears bit 1, so an explicit null counts as
          // present.
          data = dataAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Starting from -1 (all bits set) and clearing bits 0 and 1 leaves ...11111100, which is -4,
    // so both keys were read.
    if (mask == -4) {
      // The cast holds because bit 0 is cleared only after a non-null "type" was read.
      return ProductOrderMessage(type as String, data)
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor: Constructor<ProductOrderMessage> = this.constructorRef
      ?: ProductOrderMessage::class.java.getDeclaredConstructor(String::class.java, ProductOrderMsgData::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits in mask mark arguments that fall back to defaults; for example, with only "type"
    // present the mask is -2, so data becomes null.
    return localConstructor.newInstance(type, data, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: ProductOrderMessage?) {
    if (value == null) {
      // Callers that may pass a null message must use the adapter's nullSafe() wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(")
    append("ProductOrderMessage")
    append(')')
  }
}
