/*
 * Converts PriceNegotiationResultMsgData.ProjectMsgData to and from a JSON object with five fixed
 * keys. The constructor gets one delegate adapter per field type from Moshi. fromJson gathers the
 * values by key position into locals and builds the object after the closing brace. toJson writes
 * all five keys in the same fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import messageenums.NegotiationType
import negotiationenums.NegotiationStatus

@OptIn(ExperimentalStdlibApi::class)
class PriceNegotiationResultMsgData_ProjectMsgDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<PriceNegotiationResultMsgData.ProjectMsgData>() {
  /**
   * The position of each name here is the index tested in fromJson, from "price_id" at 0 to
   * "commission_order" at 4, so this list and the when branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", "status", "type",
          "commission_order")

  private val negotiationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "negotiationId")

  private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val statusAdapter: JsonAdapter<NegotiationStatus?> =
          moshi.adapter(NegotiationStatus::class.java, emptySet(), "status")

  private val negotiationTypeAdapter: JsonAdapter<NegotiationType?> =
          moshi.adapter(NegotiationType::class.java, emptySet(), "negotiationType")

  private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProjectOrder> = moshi.adapter(OrderInfoForMsg.ProjectOrder::class.java,
          emptySet(), "orderInfo")

  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("PriceNegotiationResultMsgData.ProjectMsgData").append(')')
    }

  override fun fromJson(reader: JsonReader): PriceNegotiationResultMsgData.ProjectMsgData {
    var negotiationId: String? = null
    var msg: String? = null
    var status: NegotiationStatus? = null
    var negotiationType: NegotiationType? = null
    var orderInfo: OrderInfoForMsg.ProjectOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options. A repeated key keeps its last value.
      when (reader.selectName(options)) {
      // A required key that is present but null fails here with unexpectedNull. A missing key
      // fails at construction with missingProperty.
      0 -> negotiationId = negotiationIdAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("negotiationId", "price_id", reader)
      1 -> msg = msgAdapter.fromJson(reader)
      2 -> status = statusAdapter.fromJson(reader)
      3 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
      4 -> orderInfo = orderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderInfo",
              "commission_order", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // Skipping both the name and the whole value keeps the reader positioned at the next key.
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // Only negotiationId and orderInfo are required. For example, an object with just "price_id"
    // and "commission_order" gives null msg, status and negotiationType.
    return PriceNegotiationResultMsgData.ProjectMsgData(
        negotiationId = negotiationId ?: throw Util.missingProperty("negotiationId", "price_id", reader),
        msg = msg,
        status = status,
        negotiationType = negotiationType,
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: PriceNegotiationResultMsgData.ProjectMsgData?): Unit {
    // Writing a null value needs this adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
