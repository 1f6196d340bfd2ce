/*
 * Converts OrderFileWithOrderInfo to and from a JSON object with Moshi, using snake_case keys such
 * as file_size and order_id. Three delegate adapters are obtained once from the supplied Moshi at
 * construction and handle the String, Long and Int fields. fromJson accepts keys in any order and
 * collects them into nullable locals, then builds the object only after the whole object has been
 * read. toJson writes all nine keys in a fixed order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName")
class OrderFileWithOrderInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderFileWithOrderInfo>() {
  /**
   * The position of a key in this list is the index selectName returns, so the branches 0 to 8
   * below depend on this exact order; inserting a key here shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "file_name", "file_url", "file_type", "file_size", "add_time", "order_type", "order_id",
      "target_id")

  /**
   * This one String adapter is shared by all six string fields, and the name passed as the last
   * argument appears in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The same Long adapter serves both fileSize and createTimeSeconds.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "fileSize")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "orderType")

  /**
   * Each local stays null until its key is read, and a key that appears twice keeps its last
   * value. For example, an object with all nine keys plus "extra":1 skips extra, while an object
   * without target_id gets through the loop but fails at construction with an error naming both
   * targetId and target_id.
   */
  override fun fromJson(reader: JsonReader): OrderFileWithOrderInfo {
    var id: String? = null
    var fileName: String? = null
    var fileUrl: String? = null
    var fileType: String? = null
    var fileSize: Long? = null
    var createTimeSeconds: Long? = null
    var orderType: Int? = null
    var orderId: String? = null
    var targetId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options.
      when (reader.selectName(options)) {
        // A present key with an explicit JSON null fails here as an unexpected null, which is a
        // different error from an absent key failing after the loop.
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> fileName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
            "file_name", reader)
        2 -> fileUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        3 -> fileType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
            "file_type", reader)
        4 -> fileSize = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
            "file_size", reader)
        5 -> createTimeSeconds = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("createTimeSeconds", "add_time", reader)
        6 -> orderType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType",
            "order_type", reader)
        7 -> orderId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "order_id", reader)
        8 -> targetId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetId",
            "target_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The locals are checked only once the whole object has been consumed. If several keys are
    // absent, the first one in constructor order is the one reported.
    reader.endObject()
    return OrderFileWithOrderInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
        fileType = fileType ?: throw Util.missingProperty("fileType", "file_type", reader),
        fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
        createTimeSeconds = createTimeSeconds ?: throw Util.missingProperty("createTimeSeconds",
            "add_time", reader),
        orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
        targetId = targetId ?: throw Util.missingProperty("targetId", "target_id", reader)
    )
  }

  /**
   * A null value is rejected instead of being written as JSON null; the message points to
   * nullSafe() for that case.
   */
  override fun toJson(writer: JsonWriter, value_: OrderFileWithOrderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order they were read in, and each uses the
    // same name fromJson accepts, so the output reads back into an equal object.
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value_.id)
    writer.name("file_name")
    this.stringAdapter.toJson(writer, value_.fileName)
    writer.name("file_url")
    this.stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("file_type")
    this.stringAdapter.toJson(writer, value_.fileType)
    writer.name("file_size")
    this.longAdapter.toJson(writer, value_.fileSize)
    writer.name("add_time")
    this.longAdapter.toJson(writer, value_.createTimeSeconds)
    writer.name("order_type")
    this.intAdapter.toJson(writer, value_.orderType)
    writer.name("order_id")
    this.stringAdapter.toJson(writer, value_.orderId)
    writer.name("target_id")
    this.stringAdapter.toJson(writer, value_.targetId)
    writer.endObject()
  }

  /**
   * 44 is the exact length of the text GeneratedJsonAdapter(OrderFileWithOrderInfo), which is 21 +
   * 22 + 1 characters.
   */
  override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("OrderFileWithOrderInfo").append(')') }
}
