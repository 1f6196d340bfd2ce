/*
 * Converts between OrderInfoForMsg.ProjectOrder and a JSON object whose snake_case keys are mapped
 * to properties, such as "commission_id" to projectId and "buyer_id" to demanderId. The
 * constructor asks the given Moshi for one delegate adapter per value type. fromJson matches each
 * key by index against the options table, stores the values in locals, and builds the object only
 * after the closing brace. toJson writes all ten keys in a fixed order. The id, name, price,
 * commission_id and buyer_id keys are required, and an explicit null or a missing key for any of
 * them throws; every other property falls back to null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId
import com.netease.huajia.im_base.IMOrderFile

class OrderInfoForMsg_ProjectOrderJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfoForMsg.ProjectOrder>() {
  /**
   * The position of each name here is the index that selectName returns, so these names must stay
   * in step with the branches 0 to 9 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_url", "commission_id", "buyer_id", "to_be_evaluated_info", "commission_work",
      "status", "finish_status")

  /**
   * This one adapter serves all four required string keys. A JSON null can still come back from it
   * as null, and each caller turns that into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "price")

  /**
   * This adapter has a nullable result type, so a null cover_url is kept as null rather than
   * rejected.
   */
  private val coverAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cover")

  private val reviewTipInfoAdapter: JsonAdapter<OrderInfoForMsg.ReviewTipInfo?> =
      moshi.adapter(OrderInfoForMsg.ReviewTipInfo::class.java, emptySet(), "reviewTipInfo")

  private val orderFileAdapter: JsonAdapter<IMOrderFile?> =
      moshi.adapter(IMOrderFile::class.java, emptySet(), "orderFile")

  private val statusAdapter: JsonAdapter<OrderStatusId?> =
      moshi.adapter(OrderStatusId::class.java, emptySet(), "status")

  private val intermediateStatusAdapter: JsonAdapter<ArtworkStage?> =
      moshi.adapter(ArtworkStage::class.java, emptySet(), "intermediateStatus")

  /**
   * For example, {"id":"a","name":"b","price":5,"commission_id":"c","buyer_id":"d","x":1} skips
   * "x" and leaves cover, reviewTipInfo, orderFile, status and intermediateStatus null. If a key
   * appears twice, the later value wins.
   */
  override fun fromJson(reader: JsonReader): OrderInfoForMsg.ProjectOrder {
    var orderId: String? = null
    var name: String? = null
    var price: Long? = null
    var cover: String? = null
    var projectId: String? = null
    var demanderId: String? = null
    var reviewTipInfo: OrderInfoForMsg.ReviewTipInfo? = null
    var orderFile: IMOrderFile? = null
    var status: OrderStatusId? = null
    var intermediateStatus: ArtworkStage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is rejected here, as soon as it is read, and the error names both the
        // property and the JSON key.
        0 -> orderId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderId", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> price = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("price", "price", reader)
        3 -> cover = coverAdapter.fromJson(reader)
        4 -> projectId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("projectId", "commission_id", reader)
        5 -> demanderId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("demanderId", "buyer_id", reader)
        6 -> reviewTipInfo = reviewTipInfoAdapter.fromJson(reader)
        7 -> orderFile = orderFileAdapter.fromJson(reader)
        8 -> status = statusAdapter.fromJson(reader)
        9 -> intermediateStatus = intermediateStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys are found only at this point, after the whole object has been read. The
    // first missing one in constructor order is the one reported.
    return OrderInfoForMsg.ProjectOrder(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        cover = cover,
        projectId = projectId ?: throw Util.missingProperty("projectId", "commission_id", reader),
        demanderId = demanderId ?: throw Util.missingProperty("demanderId", "buyer_id", reader),
        reviewTipInfo = reviewTipInfo,
        orderFile = orderFile,
        status = status,
        intermediateStatus = intermediateStatus
    )
  }

  /**
   * A null value is rejected here instead of being written as JSON null. Callers that need
   * nullable output must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: OrderInfoForMsg.ProjectOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null. Whether a null entry actually appears in
    // the output depends on the writer's serializeNulls setting.
    writer.name("id")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("price")
    longAdapter.toJson(writer, value.price)
    writer.name("cover_url")
    coverAdapter.toJson(writer, value.cover)
    writer.name("commission_id")
    stringAdapter.toJson(writer, value.projectId)
    writer.name("buyer_id")
    stringAdapter.toJson(writer, value.demanderId)
    writer.name("to_be_evaluated_info")
    reviewTipInfoAdapter.toJson(writer, value.reviewTipInfo)
    writer.name("commission_work")
    orderFileAdapter.toJson(writer, value.orderFile)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("finish_status")
    intermediateStatusAdapter.toJson(writer, value.intermediateStatus)
    writer.endObject()
  }

  /**
   * The capacity 50 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 28 for the type name and 1 for ")".
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("OrderInfoForMsg.ProjectOrder").append(')')
    }
}
