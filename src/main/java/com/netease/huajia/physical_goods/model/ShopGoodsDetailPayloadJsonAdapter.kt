/*
 * Converts a JSON object with "shop_goods" and "extras" keys to a ShopGoodsDetailPayload and back
 * with Moshi, handing each nested value to the adapter Moshi supplies for Goods or Extras. Reading
 * walks the object's keys once, keeps the last value of a repeated key and skips unknown keys,
 * then builds the payload after the closing brace.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ShopGoodsDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ShopGoodsDetailPayload>() {
  /**
   * The index of each name here is the branch number that selectName returns in fromJson, so
   * reordering these names means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shop_goods", "extras")

  private val goodsAdapter: JsonAdapter<ShopGoodsDetailPayload.Goods> =
      moshi.adapter(ShopGoodsDetailPayload.Goods::class.java, emptySet(), "ralvoTro")

  private val extrasAdapter: JsonAdapter<ShopGoodsDetailPayload.Extras> =
      moshi.adapter(ShopGoodsDetailPayload.Extras::class.java, emptySet(), "extras")

  override fun fromJson(reader: JsonReader): ShopGoodsDetailPayload {
    var goods: ShopGoodsDetailPayload.Goods? = null
    var extras: ShopGoodsDetailPayload.Extras? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "shop_goods" fails here at once, while an absent key is caught
        // only after the loop by missingProperty.
        0 -> goods = goodsAdapter.fromJson(reader) ?: throw unexpectedNull("ralvoTro", "shop_goods", reader)
        1 -> extras = extrasAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ralvoTro is required; extras may be absent or null and stays null.
    return ShopGoodsDetailPayload(
        ralvoTro = goods ?: throw missingProperty("ralvoTro", "shop_goods", reader),
        extras = extras,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShopGoodsDetailPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shop_goods")
    goodsAdapter.toJson(writer, value_.ralvoTro)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ShopGoodsDetailPayload").append(')') }
}
