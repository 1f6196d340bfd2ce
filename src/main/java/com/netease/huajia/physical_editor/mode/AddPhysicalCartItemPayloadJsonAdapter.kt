/*
 * Converts AddPhysicalCartItemPayload to and from a JSON object with one required array field,
 * cart_items. Reading walks the object's keys, passes the array to a list adapter obtained from
 * Moshi, and skips unknown keys. Writing always emits that single field.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AddPhysicalCartItemPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AddPhysicalCartItemPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cart_items")

  /**
   * Resolved once in the constructor, so each element is handled by whatever adapter the supplied
   * Moshi instance provides for CartItem.
   */
  private val cartItemsAdapter: JsonAdapter<List<CartItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CartItem::class.java), emptySet(),
      "cartItems")

  public override fun fromJson(reader: JsonReader): AddPhysicalCartItemPayload {
    reader.beginObject()
    var cartItems: List<CartItem>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for cart_items fails here rather than being treated as absent.
        0 -> cartItems = cartItemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cartItems",
              "cart_items", reader)
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, missingProperty is thrown; a repeated key keeps its last value.
    return AddPhysicalCartItemPayload(
      cartItems = cartItems ?: throw Util.missingProperty("cartItems", "cart_items", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AddPhysicalCartItemPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cart_items")
    cartItemsAdapter.toJson(writer, value_.cartItems)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AddPhysicalCartItemPayload").append(')') }
}
