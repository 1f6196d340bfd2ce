/*
 * Converts a RalvoTroParamsPayload to and from a JSON object, delegating each property to an
 * adapter obtained from Moshi when the adapter is constructed. While reading, keys are matched by
 * their position in options. Unknown keys are skipped. Sku and physical_goods are required, while
 * user and extras may be absent or null. While writing, all four property names are emitted in a
 * fixed order.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RalvoTroParamsPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RalvoTroParamsPayload>() {
  /**
   * The positions 0 to 3 of these names are the branch numbers in fromJson, so reordering them
   * here requires reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sku", "physical_goods",
      "user", "extras")

  private val skuAdapter: JsonAdapter<RalvoTroParamsPayload.Sku?> =
      moshi.adapter(RalvoTroParamsPayload.Sku::class.java, emptySet(), "sku")

  private val goodsInfoAdapter: JsonAdapter<RalvoTroParamsPayload.GoodsInfo?> =
      moshi.adapter(RalvoTroParamsPayload.GoodsInfo::class.java, emptySet(), "goodsInfo")

  private val sellerAdapter: JsonAdapter<Artist?> = moshi.adapter(Artist::class.java, emptySet(),
      "seller")

  private val extrasAdapter: JsonAdapter<RalvoTroParamsPayload.Extras?> =
      moshi.adapter(RalvoTroParamsPayload.Extras::class.java, emptySet(), "extras")

  public override fun fromJson(reader: JsonReader): RalvoTroParamsPayload {
    var sku: RalvoTroParamsPayload.Sku? = null
    var goodsInfo: RalvoTroParamsPayload.GoodsInfo? = null
    var seller: Artist? = null
    var extras: RalvoTroParamsPayload.Extras? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here with its Kotlin and JSON names. A
        // key that is missing altogether is caught later by missingProperty.
        0 -> sku = skuAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku", reader)
        1 -> goodsInfo = goodsInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("goodsInfo", "physical_goods", reader)
        2 -> seller = sellerAdapter.fromJson(reader)
        3 -> extras = extrasAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields that never appeared fail only after the whole object is read. For example,
    // {"sku":{...}} without physical_goods reaches this point with goodsInfo still null and
    // throws.
    return RalvoTroParamsPayload(
        sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
        goodsInfo = goodsInfo ?: throw Util.missingProperty("goodsInfo", "physical_goods",
            reader),
        seller = seller,
        extras = extras,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RalvoTroParamsPayload?) {
    // A null top-level value is rejected outright, so callers that may hold null must use
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sku")
    skuAdapter.toJson(writer, value_.sku)
    writer.name("physical_goods")
    goodsInfoAdapter.toJson(writer, value_.goodsInfo)
    writer.name("user")
    // A null seller or extras is handed to its adapter unchanged, together with its property name.
    sellerAdapter.toJson(writer, value_.seller)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RalvoTroParamsPayload").append(')')
    }
}
