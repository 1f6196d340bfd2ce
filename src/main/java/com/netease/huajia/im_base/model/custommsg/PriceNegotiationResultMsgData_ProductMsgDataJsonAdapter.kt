/*
 * Converts ProductMsgData to and from JSON with Moshi. Each field's adapter is fetched from the
 * Moshi instance once, at construction. fromJson reads the object's keys in any order into local
 * nullable slots, then builds the data class. toJson writes all five keys in a fixed order.
 * "price_id" and "store_order" are required and throw when null or absent, while "msg", "status"
 * and "type" may be null or missing.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.AmountChangeType
import im.customattachment.PriceNegotiationStatus

class PriceNegotiationResultMsgData_ProductMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<PriceNegotiationResultMsgData.ProductMsgData>() {
  /**
   * The position of each key here is the index selectName returns, so "price_id" is 0 and
   * "store_order" is 4; reordering this list without the when branches would send values to the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", "status",
      "type", "store_order")

  private val negotiationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "negotiationId")

  private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val statusAdapter: JsonAdapter<PriceNegotiationStatus?> =
      moshi.adapter(PriceNegotiationStatus::class.java, emptySet(), "status")

  private val negotiationTypeAdapter: JsonAdapter<AmountChangeType?> =
      moshi.adapter(AmountChangeType::class.java, emptySet(), "negotiationType")

  private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder> =
      moshi.adapter(OrderInfoForMsg.ProductOrder::class.java, emptySet(), "orderInfo")

  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("PriceNegotiationResultMsgData.ProductMsgData")
      append(')') }

  override fun fromJson(reader: JsonReader): PriceNegotiationResultMsgData.ProductMsgData {
    var negotiationId: String? = null
    var msg: String? = null
    var status: PriceNegotiationStatus? = null
    var negotiationType: AmountChangeType? = null
    var orderInfo: OrderInfoForMsg.ProductOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For a known key selectName yields its index, and for any other key it yields -1; an object
      // {"type":…, "extra":1} gives 3, then -1.
      when (reader.selectName(options)) {
        // A "price_id" that is present but null fails here with unexpectedNull, which differs from
        // the missingProperty error thrown after the loop when the key never appears.
        0 -> negotiationId = negotiationIdAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("negotiationId", "price_id", reader)
        1 -> msg = msgAdapter.fromJson(reader)
        // Nullable fields accept a JSON null as is, and a repeated key simply overwrites the
        // earlier value, since each branch only reassigns.
        2 -> status = statusAdapter.fromJson(reader)
        3 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
        4 -> orderInfo = orderInfoAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("orderInfo", "store_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value moves the reader to the next key, so extra keys
          // do not break the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after endObject, so the whole object is consumed before a
    // missing "price_id" or "store_order" throws.
    return PriceNegotiationResultMsgData.ProductMsgData(
        negotiationId = negotiationId ?: throw Util.missingProperty("negotiationId", "price_id", reader),
        msg = msg,
        status = status,
        negotiationType = negotiationType,
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "store_order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriceNegotiationResultMsgData.ProductMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, and the order is taken from
    // value_.orderInfo under "store_order".
    writer.beginObject()
    writer.name("price_id")
    negotiationIdAdapter.toJson(writer, value_.negotiationId)
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("type")
    negotiationTypeAdapter.toJson(writer, value_.negotiationType)
    writer.name("store_order")
    orderInfoAdapter.toJson(writer, value_.orderInfo)
    writer.endObject()
  }
}
