/*
 * Reads and writes ClosetGoodsPayload as a JSON object with items and has_more. The list goes to a
 * Moshi list adapter, whose elements are handled by the adapter Moshi resolves for ClosetGoods.
 * Both keys are required: fromJson collects them in any order, skips unknown keys, and only then
 * constructs the payload.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ClosetGoodsPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ClosetGoodsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "has_more")

  /**
   * Types.newParameterizedType builds the List<ClosetGoods> type at runtime, so Moshi returns a
   * collection adapter for ClosetGoods elements rather than one for a raw List.
   */
  private val goodsAdapter: JsonAdapter<List<ClosetGoods>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ClosetGoods::class.java),
      emptySet(), "goods")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasMore")

  public override fun fromJson(reader: JsonReader): ClosetGoodsPayload? {
    var goods: List<ClosetGoods>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null items or has_more value throws here, so an empty page must arrive as an empty
        // array, not as null.
        0 -> goods = goodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods", "items",
            reader)
        1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClosetGoodsPayload(
        goods = goods ?: throw Util.missingProperty("goods", "items", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ClosetGoodsPayload?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    goodsAdapter.toJson(writer, value_.goods)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ClosetGoodsPayload").append(')')
    }
}
