/*
 * Converts a timeline entry to and from JSON, mapping six keys onto DetailTimeLine properties
 * whose names differ from the JSON names, such as work to orderFile and tips to desc. fromJson
 * starts every field as null, fills whichever keys appear and skips unknown ones, so any subset of
 * keys, including none, yields an entry. toJson writes all six keys in a fixed order.
 */
package com.netease.huajia.orders_base.model

import com.netease.huajia.orders_base.model.OrderTimelinePayload.DetailTimeLine
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  "unused", "DEPRECATION", "UNCHECKED_CAST", "removal",
  "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier", "RedundantUnitReturnType",
  "ARRAY_EQUALITY_OPERATOR_CAN_BE_REPLACED_WITH_EQUALS_TRANSFORMATION", "ReplaceSizeCheckWithIsNotEmpty",
  "ReplaceSizeZeroCheckWithIsEmpty"
)
public class OrderTimelinePayload_DetailTimeLineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DetailTimeLine>() {
  /**
   * The order here fixes the indices matched in fromJson: 0 is name, and so on up to 5 for
   * content.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "work",
      "create_time", "tips", "tips_url", "content")

  /**
   * This one nullable String adapter serves name, tips, tips_url and content alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableOrderFileAdapter: JsonAdapter<OrderFile?> =
      moshi.adapter(OrderFile::class.java, emptySet(), "orderFile")

  /**
   * javaObjectType requests the boxed java.lang.Long type, whose adapter lets a JSON null decode
   * to null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "createdTimeTsSeconds")

  public override fun fromJson(reader: JsonReader): DetailTimeLine {
    reader.beginObject()
    var name: String? = null
    var orderFile: OrderFile? = null
    var createdTimeTsSeconds: Long? = null
    var desc: String? = null
    var descUrl: String? = null
    var content: String? = null
    while (reader.hasNext()) {
      // When the reader delivers a repeated key, the later value overwrites the earlier one. For
      // example, {"tips":"a","tips":"b"} leaves desc as "b".
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> orderFile = nullableOrderFileAdapter.fromJson(reader)
        2 -> createdTimeTsSeconds = nullableLongAdapter.fromJson(reader)
        3 -> desc = nullableStringAdapter.fromJson(reader)
        4 -> descUrl = nullableStringAdapter.fromJson(reader)
        5 -> content = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DetailTimeLine(
        name = name,
        orderFile = orderFile,
        createdTimeTsSeconds = createdTimeTsSeconds,
        desc = desc,
        descUrl = descUrl,
        content = content,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DetailTimeLine?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("work")
    nullableOrderFileAdapter.toJson(writer, value_.orderFile)
    writer.name("create_time")
    // Null fields still pass through their adapters, and the writer's serializeNulls setting
    // decides whether those names appear in the output.
    nullableLongAdapter.toJson(writer, value_.createdTimeTsSeconds)
    writer.name("tips")
    nullableStringAdapter.toJson(writer, value_.desc)
    writer.name("tips_url")
    nullableStringAdapter.toJson(writer, value_.descUrl)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  /**
   * 57 is the exact length: 21 characters for the prefix, 35 for the type name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("OrderTimelinePayload.DetailTimeLine").append(')') }
}
