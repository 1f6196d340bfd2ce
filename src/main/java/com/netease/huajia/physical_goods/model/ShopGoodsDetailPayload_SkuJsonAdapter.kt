/*
 * Converts ShopGoodsDetailPayload.Sku to and from a JSON object with "id", "params" and
 * "goods_category" keys through Moshi. "id" and "params" are required: a JSON null for either
 * throws while reading, and an absent key throws after the object closes. "goods_category" may be
 * missing or null and then stays null.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_base.model.SkuParams
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import app.json2.PrintProductType

class ShopGoodsDetailPayload_SkuJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShopGoodsDetailPayload.Sku>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "params",
      "goods_category")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val skuParamsAdapter: JsonAdapter<SkuParams> =
      moshi.adapter(SkuParams::class.java, emptySet(), "params")

  /**
   * The value for "goods_category" is decoded by the adapter Moshi supplies for PrintProductType,
   * and the result may be null.
   */
  private val nullablePrintProductTypeAdapter: JsonAdapter<PrintProductType?> =
      moshi.adapter(PrintProductType::class.java, emptySet(), "goodsCategory")

  override fun fromJson(reader: JsonReader): ShopGoodsDetailPayload.Sku {
    var id: String? = null
    var params: SkuParams? = null
    var goodsCategory: PrintProductType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id",
            "id", reader)
        // A later "params" key replaces an earlier one; {"params": null} throws
        // unexpectedNull("params", "params") at once, and no later key is read.
        1 -> params = skuParamsAdapter.fromJson(reader) ?: throw unexpectedNull("params",
            "params", reader)
        2 -> {
          goodsCategory = nullablePrintProductTypeAdapter.fromJson(reader)
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "id" is reported before a missing "params" because the checks run in argument
    // order.
    return ShopGoodsDetailPayload.Sku(
        id = id ?: throw missingProperty("id", "id", reader),
        params = params ?: throw missingProperty("params", "params", reader),
        goodsCategory = goodsCategory,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShopGoodsDetailPayload.Sku?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("params")
    skuParamsAdapter.toJson(writer, value_.params)
    writer.name("goods_category")
    nullablePrintProductTypeAdapter.toJson(writer, value_.goodsCategory)
    writer.endObject()
  }

  /**
   * 48 is 21 for "GeneratedJsonAdapter(" plus 26 for "ShopGoodsDetailPayload.Sku" plus 1 for ")".
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ShopGoodsDetailPayload.Sku").append(')') }
}
