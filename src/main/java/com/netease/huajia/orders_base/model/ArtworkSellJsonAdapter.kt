/*
 * Converts ArtworkSell objects to and from JSON objects with snake_case keys, using Moshi.
 * fromJson reads keys in any order into nullable locals and builds the object only after the
 * closing brace. toJson writes all nine keys in a fixed order. Both directions share the three
 * delegate adapters obtained from the Moshi instance passed to the constructor.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ArtworkSellJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArtworkSell>() {
  /**
   * Each name's position in this list is the branch number used in fromJson's when, so reordering
   * it without renumbering the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "file_name", "file_url",
      "file_type", "file_size", "add_time", "order_type", "order_id", "target_id")

  /**
   * This one adapter serves all six string fields, not only id; likewise longAdapter serves both
   * file_size and add_time.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "fileSize")

  /**
   * Reads order_type; a JSON number that does not fit an Int fails here rather than being
   * truncated.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "orderType")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ArtworkSell").append(')') }

  override fun fromJson(reader: JsonReader): ArtworkSell {
    // Every local starts null so that an absent key can be told apart after the loop; a key that
    // appears twice keeps its last value.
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
      // selectName gives a matched key's index in options, or -1 for any other key; for example,
      // "file_url" gives 2.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips a whole nested object or array, so unknown fields of any shape
          // are ignored.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws here at once, while a key that is absent fails only after
          // the loop, in the constructor call.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
              "file_name", reader)
        }
        2 -> {
          fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
              "file_url", reader)
        }
        3 -> {
          fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
              "file_type", reader)
        }
        4 -> {
          fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
              "file_size", reader)
        }
        5 -> {
          createTimeSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("createTimeSeconds", "add_time", reader)
        }
        6 -> {
          orderType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType",
              "order_type", reader)
        }
        7 -> {
          orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
              "order_id", reader)
        }
        8 -> {
          targetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetId",
              "target_id", reader)
        }
      }
    }
    // Consumes the closing brace, which leaves the reader positioned after this object for the
    // caller.
    reader.endObject()
    // Fields are checked in this order, so when several keys are missing the exception names the
    // first one listed here.
    return ArtworkSell(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
      fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
      fileType = fileType ?: throw Util.missingProperty("fileType", "file_type", reader),
      fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
      createTimeSeconds = createTimeSeconds ?:
          throw Util.missingProperty("createTimeSeconds", "add_time", reader),
      orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
      orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
      targetId = targetId ?: throw Util.missingProperty("targetId", "target_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ArtworkSell?) {
    // A null value is rejected; per the message, wrapping with nullSafe() is how a JSON null gets
    // written instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order they were read in, and unknown keys
    // skipped by fromJson are not written back.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("file_name")
    stringAdapter.toJson(writer, value.fileName)
    writer.name("file_url")
    stringAdapter.toJson(writer, value.fileUrl)
    writer.name("file_type")
    stringAdapter.toJson(writer, value.fileType)
    writer.name("file_size")
    longAdapter.toJson(writer, value.fileSize)
    writer.name("add_time")
    longAdapter.toJson(writer, value.createTimeSeconds)
    writer.name("order_type")
    intAdapter.toJson(writer, value.orderType)
    writer.name("order_id")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("target_id")
    stringAdapter.toJson(writer, value.targetId)
    writer.endObject()
  }
}
