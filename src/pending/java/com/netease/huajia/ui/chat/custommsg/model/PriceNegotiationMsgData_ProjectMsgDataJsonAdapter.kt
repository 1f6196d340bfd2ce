/*
 * Converts PriceNegotiationMsgData.ProjectMsgData to and from a JSON object with seven fixed keys.
 * The constructor gets one delegate adapter per field type from the Moshi instance. fromJson
 * matches each key to a position in options, keeps the values in locals and builds the object once
 * the closing brace is read. toJson hands every field to its delegate in a fixed key order,
 * passing nulls along too.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import messageenums.NegotiationType

@OptIn(ExperimentalStdlibApi::class)
class PriceNegotiationMsgData_ProjectMsgDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<PriceNegotiationMsgData.ProjectMsgData>() {
  /**
   * The position of each name here is the index that selectName returns and that the when branches
   * in fromJson test, so "price_id" is 0 and "commission_order" is 6. Reordering this list without
   * the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options =
          JsonReader.Options.of("price_id", "msg", "content", "highlights", "type", "__android_local_data_for_price",
          "commission_order")

  private val negotiationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "negotiationId")

  /**
   * One String delegate reads and writes both msg and content, since both are nullable strings.
   */
  private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val highlightsAdapter: JsonAdapter<List<String>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "highlights")

  private val negotiationTypeAdapter: JsonAdapter<NegotiationType?> =
          moshi.adapter(NegotiationType::class.java, emptySet(), "negotiationType")

  private val localDataAdapter: JsonAdapter<LocalDataForPriceMsg?> =
          moshi.adapter(LocalDataForPriceMsg::class.java, emptySet(), "localData")

  private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProjectOrder> = moshi.adapter(OrderInfoForMsg.ProjectOrder::class.java,
          emptySet(), "orderInfo")

  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("PriceNegotiationMsgData.ProjectMsgData").append(')')
    }

  override fun fromJson(reader: JsonReader): PriceNegotiationMsgData.ProjectMsgData {
    var negotiationId: String? = null
    var msg: String? = null
    var content: String? = null
    var highlights: List<String>? = null
    var negotiationType: NegotiationType? = null
    var localData: LocalDataForPriceMsg? = null
    var orderInfo: OrderInfoForMsg.ProjectOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
      // An explicit JSON null for a required key fails here with unexpectedNull. A key that is
      // absent is caught later by missingProperty.
      0 -> negotiationId = negotiationIdAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("negotiationId", "price_id", reader)
      1 -> msg = msgAdapter.fromJson(reader)
      2 -> content = msgAdapter.fromJson(reader)
      3 -> highlights = highlightsAdapter.fromJson(reader)
      4 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
      5 -> localData = localDataAdapter.fromJson(reader)
      6 -> orderInfo = orderInfoAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("orderInfo", "commission_order", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // skipValue consumes the whole value, nested objects or arrays included, so the loop
        // resumes at the next key.
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // For example, {"price_id":"a","commission_order":{…}} gives an object whose other five fields
    // are null.
    return PriceNegotiationMsgData.ProjectMsgData(
        negotiationId = negotiationId ?: throw Util.missingProperty("negotiationId", "price_id", reader),
        msg = msg,
        content = content,
        highlights = highlights,
        negotiationType = negotiationType,
        localData = localData,
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: PriceNegotiationMsgData.ProjectMsgData?): Unit {
    // A null value is only accepted when this adapter is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price_id")
    negotiationIdAdapter.toJson(writer, value_.negotiationId)
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.name("content")
    msgAdapter.toJson(writer, value_.content)
    writer.name("highlights")
    highlightsAdapter.toJson(writer, value_.highlights)
    writer.name("type")
    negotiationTypeAdapter.toJson(writer, value_.negotiationType)
    writer.name("__android_local_data_for_price")
    localDataAdapter.toJson(writer, value_.localData)
    writer.name("commission_order")
    orderInfoAdapter.toJson(writer, value_.orderInfo)
    writer.endObject()
  }
}
