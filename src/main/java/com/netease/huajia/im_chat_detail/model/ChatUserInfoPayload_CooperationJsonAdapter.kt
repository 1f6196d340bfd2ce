/*
 * Converts between a JSON object and ChatUserInfoPayload.Cooperation, the value nested under the
 * cooperation key. fromJson reads order_id, order_type and artist_id into locals in any order,
 * skips other keys and requires the first two. toJson writes all three keys back in table order.
 */
package com.netease.huajia.im_chat_detail.model

import com.netease.huajia.core.model.order.OrderTypeSealed
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChatUserInfoPayload_CooperationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatUserInfoPayload.Cooperation>() {
  /**
   * selectName returns indices 0 to 2 in this order, so the list must stay aligned with the when
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id", "order_type",
      "artist_id")

  private val orderIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "orderId")

  /**
   * The adapter is nullable, but order_type is still required: fromJson rejects both a null and an
   * absent value.
   */
  private val orderTypeAdapter: JsonAdapter<OrderTypeSealed?> =
      moshi.adapter(OrderTypeSealed::class.java, emptySet(), "orderType")

  /**
   * artist_id is the only optional key, and its value is stored as sellerId.
   */
  private val sellerIdAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sellerId")

  override fun fromJson(reader: JsonReader): ChatUserInfoPayload.Cooperation {
    reader.beginObject()
    var orderId: String? = null
    var orderType: OrderTypeSealed? = null
    var sellerId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orderId =
              orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "order_id",
                  reader)
        }
        1 -> {
          orderType =
              orderTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType",
                  "order_type", reader)
        }
        2 -> {
          sellerId = sellerIdAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If order_id or order_type never appeared, construction fails with a missing-property error
    // naming both the property and the JSON key. A missing artist_id just leaves sellerId null.
    return ChatUserInfoPayload.Cooperation(
      orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
      orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
      sellerId = sellerId,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatUserInfoPayload.Cooperation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    orderIdAdapter.toJson(writer, value_.orderId)
    writer.name("order_type")
    orderTypeAdapter.toJson(writer, value_.orderType)
    writer.name("artist_id")
    sellerIdAdapter.toJson(writer, value_.sellerId)
    writer.endObject()
  }

  /**
   * 53 is the exact result length: 21 prefix characters, 31 for the qualified name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(53) {
    append("GeneratedJsonAdapter(").append("ChatUserInfoPayload.Cooperation").append(')')
  }
}
