/*
 * Converts RalvoTroParamsPayload.Sku to and from a JSON object with four required keys: two Long
 * prices, an Int stock limit and a nested SkuParams. Reading fails in two stages: an explicit null
 * is rejected as soon as its key is read, and a key that never appears is rejected after the
 * object closes.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for RalvoTroParamsPayload.Sku; all four properties are required and non-null.
 */
public class RalvoTroParamsPayload_SkuJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroParamsPayload.Sku>() {
  private val options: JsonReader.Options = JsonReader.Options.of("min_price", "max_price",
      "stock_limit", "params")

  /**
   * This adapter is shared by min_price and max_price, so both prices use the same Long decoding.
   */
  private val minPriceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "minPriceCents")

  private val stockLimitAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "stockLimit")

  private val paramsAdapter: JsonAdapter<SkuParams> = moshi.adapter(SkuParams::class.java,
      emptySet(), "params")

  public override fun fromJson(reader: JsonReader): RalvoTroParamsPayload.Sku {
    // These nullable locals mark keys not yet seen; a null left here after the loop means that key
    // was missing.
    var minPriceCents: Long? = null
    var maxPriceCents: Long? = null
    var stockLimit: Int? = null
    var params: SkuParams? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> minPriceCents = minPriceCentsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("minPriceCents", "min_price", reader)
        // max_price fails on null just as min_price does, with its own property and JSON name in
        // the message.
        1 -> maxPriceCents = minPriceCentsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("maxPriceCents", "max_price", reader)
        2 -> stockLimit = stockLimitAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("stockLimit", "stock_limit", reader)
        3 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RalvoTroParamsPayload.Sku(
        minPriceCents = minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_price",
            reader),
        maxPriceCents = maxPriceCents ?: throw Util.missingProperty("maxPriceCents", "max_price",
            reader),
        stockLimit = stockLimit ?: throw Util.missingProperty("stockLimit", "stock_limit", reader),
        params = params ?: throw Util.missingProperty("params", "params", reader),
    )
  }

  /**
   * Writes the four keys in the fixed order min_price, max_price, stock_limit, params.
   */
  public override fun toJson(writer: JsonWriter, value_: RalvoTroParamsPayload.Sku?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min_price")
    minPriceCentsAdapter.toJson(writer, value_.minPriceCents)
    writer.name("max_price")
    minPriceCentsAdapter.toJson(writer, value_.maxPriceCents)
    writer.name("stock_limit")
    stockLimitAdapter.toJson(writer, value_.stockLimit)
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RalvoTroParamsPayload.Sku").append(')') }
}
