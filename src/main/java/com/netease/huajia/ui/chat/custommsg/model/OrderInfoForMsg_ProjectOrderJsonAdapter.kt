/*
 * Converts OrderInfoForMsg.ProjectOrder to and from a JSON object whose snake_case keys differ
 * from the property names: id becomes orderId, commission_id becomes projectId, buyer_id becomes
 * demanderId and to_be_evaluated_info becomes reviewTipInfo. fromJson gathers each key into a
 * local variable and builds the object only after the closing brace, so key order in the input
 * does not matter. toJson writes all seven keys in one fixed order. The delegate adapters are all
 * looked up once from the Moshi instance passed to the constructor.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderInfoForMsg_ProjectOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderInfoForMsg.ProjectOrder>() {
  /**
   * The position of each key here is the index selectName returns below, from "id" as 0 to
   * "to_be_evaluated_info" as 6, so reordering this list means renumbering the when branches to
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_url", "commission_id", "buyer_id", "to_be_evaluated_info")

  /**
   * One non-null String adapter serves id, name, commission_id and buyer_id, so the same null
   * check pattern repeats for each of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "price")

  /**
   * cover is optional, so a JSON null or an absent cover_url key leaves it null instead of
   * failing.
   */
  private val coverAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cover")

  private val reviewTipInfoAdapter: JsonAdapter<OrderInfoForMsg.ReviewTipInfo?> =
      moshi.adapter(OrderInfoForMsg.ReviewTipInfo::class.java, emptySet(), "reviewTipInfo")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("OrderInfoForMsg.ProjectOrder").append(')')
  }

  public override fun fromJson(reader: JsonReader): OrderInfoForMsg.ProjectOrder {
    var orderId: String? = null
    var name: String? = null
    var price: Long? = null
    var cover: String? = null
    var projectId: String? = null
    var demanderId: String? = null
    var reviewTipInfo: OrderInfoForMsg.ReviewTipInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key fails at once; for example {"id": null} throws here,
        // naming both orderId and id. If a key repeats, its later value overwrites the earlier
        // one.
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "id",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        3 -> cover = coverAdapter.fromJson(reader)
        4 -> projectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
            "commission_id", reader)
        5 -> demanderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demanderId",
            "buyer_id", reader)
        6 -> reviewTipInfo = reviewTipInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared fail here with missingProperty, while cover and
    // reviewTipInfo may remain null.
    return OrderInfoForMsg.ProjectOrder(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        cover = cover,
        projectId = projectId ?: throw Util.missingProperty("projectId", "commission_id", reader),
        demanderId = demanderId ?: throw Util.missingProperty("demanderId", "buyer_id", reader),
        reviewTipInfo = reviewTipInfo,
    )
  }

  public override fun toJson(writer: JsonWriter, value: OrderInfoForMsg.ProjectOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("price")
    longAdapter.toJson(writer, value.price)
    writer.name("cover_url")
    // A null cover is handed to the nullable adapter rather than being skipped here.
    coverAdapter.toJson(writer, value.cover)
    writer.name("commission_id")
    stringAdapter.toJson(writer, value.projectId)
    writer.name("buyer_id")
    stringAdapter.toJson(writer, value.demanderId)
    writer.name("to_be_evaluated_info")
    reviewTipInfoAdapter.toJson(writer, value.reviewTipInfo)
    writer.endObject()
  }
}
