/*
 * Converts CreateGoodsPayload to and from {"item": {...}}, delegating the inner object to the
 * adapter Moshi resolves for CreateGoodsPayload.GoodsForCreate. The item key is required, and
 * unknown keys beside it are skipped.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateGoodsPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateGoodsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("item")

  /**
   * Resolved through Moshi, so the inner id is read and written by the GoodsForCreate adapter and
   * not by this class.
   */
  private val itemAdapter: JsonAdapter<CreateGoodsPayload.GoodsForCreate> =
      moshi.adapter(CreateGoodsPayload.GoodsForCreate::class.java, emptySet(), "item")

  public override fun fromJson(reader: JsonReader): CreateGoodsPayload? {
    var item: CreateGoodsPayload.GoodsForCreate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Example: {"item":null} throws here, while {} passes the loop and throws at the
        // missingProperty check below.
        0 -> item = itemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item", "item", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateGoodsPayload(
        item = item ?: throw Util.missingProperty("item", "item", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateGoodsPayload?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item")
    itemAdapter.toJson(writer, value_.item)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CreateGoodsPayload").append(')')
    }
}
