/*
 * Reads and writes ProjectMsgData as JSON through Moshi, building each field's adapter once when
 * constructed. fromJson collects keys in whatever order they arrive into nullable locals, skips
 * unrecognised ones and then constructs the data class. toJson emits the five keys in one fixed
 * sequence. Only "price_id" and "commission_order" must be present and non-null; "msg", "status"
 * and "type" may be absent or null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.AmountChangeType
import im.customattachment.PriceNegotiationStatus

class PriceNegotiationResultMsgData_ProjectMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<PriceNegotiationResultMsgData.ProjectMsgData>() {
  /**
   * selectName returns a key's position in this list, so the when branches depend on "price_id"
   * being 0 and "commission_order" being 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", "status",
      "type", "commission_order")

  private val negotiationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "negotiationId")

  private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val statusAdapter: JsonAdapter<PriceNegotiationStatus?> =
      moshi.adapter(PriceNegotiationStatus::class.java, emptySet(), "status")

  private val negotiationTypeAdapter: JsonAdapter<AmountChangeType?> =
      moshi.adapter(AmountChangeType::class.java, emptySet(), "negotiationType")

  private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProjectOrder> =
      moshi.adapter(OrderInfoForMsg.ProjectOrder::class.java, emptySet(), "orderInfo")

  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("PriceNegotiationResultMsgData.ProjectMsgData")
      append(')') }

  override fun fromJson(reader: JsonReader): PriceNegotiationResultMsgData.ProjectMsgData {
    var negotiationId: String? = null
    var msg: String? = null
    var status: PriceNegotiationStatus? = null
    var negotiationType: AmountChangeType? = null
    var orderInfo: OrderInfoForMsg.ProjectOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unmatched name yields -1; with {"commission_order":…, "note":"x"} the loop sees 4, then
      // -1.
      when (reader.selectName(options)) {
        // A null "price_id" is rejected as soon as it is read, whereas an absent one is only
        // noticed when the result is built.
        0 -> negotiationId = negotiationIdAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("negotiationId", "price_id", reader)
        1 -> msg = msgAdapter.fromJson(reader)
        // Status and type stay null when the JSON holds null, and a later duplicate key replaces
        // an earlier value.
        2 -> status = statusAdapter.fromJson(reader)
        3 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
        4 -> orderInfo = orderInfoAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("orderInfo", "commission_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value are both consumed so the next hasNext check starts at a fresh
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // By this point the closing brace is consumed, so a missing required key throws only after the
    // whole object has been read.
    return PriceNegotiationResultMsgData.ProjectMsgData(
        negotiationId = negotiationId ?: throw Util.missingProperty("negotiationId", "price_id", reader),
        msg = msg,
        status = status,
        negotiationType = negotiationType,
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriceNegotiationResultMsgData.ProjectMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output follows the options order, with the order object taken from value_.orderInfo under
    // "commission_order".
    writer.beginObject()
    writer.name("price_id")
    negotiationIdAdapter.toJson(writer, value_.negotiationId)
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("type")
    negotiationTypeAdapter.toJson(writer, value_.negotiationType)
    writer.name("commission_order")
    orderInfoAdapter.toJson(writer, value_.orderInfo)
    writer.endObject()
  }
}
