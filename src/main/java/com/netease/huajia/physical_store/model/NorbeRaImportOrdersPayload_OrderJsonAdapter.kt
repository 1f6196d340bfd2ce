/*
 * Maps one order object between JSON and NorbeRaImportOrdersPayload.Order, using the keys id,
 * product_name, cover_image, goods_sku and customize. id, name and sku are required: a JSON null
 * for any of them throws at once, and leaving one out throws after the object ends. cover and
 * customize are optional and stay null when missing or null. Unknown keys are skipped, so extra
 * fields in the input do not stop parsing.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.json.RawJson
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSku

class NorbeRaImportOrdersPayload_OrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NorbeRaImportOrdersPayload.Order>() {
  /**
   * The index order here drives the numbered branches in fromJson; reordering names without
   * renumbering the branches assigns values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "product_name",
      "cover_image", "goods_sku", "customize")

  /**
   * One String adapter serves both id and product_name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val coverAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(), "cover")

  private val skuAdapter: JsonAdapter<GoodsSku> = moshi.adapter(GoodsSku::class.java, emptySet(), "sku")

  private val customizeAdapter: JsonAdapter<RawJson?> = moshi.adapter(RawJson::class.java, emptySet(),
      "customize")

  override fun fromJson(reader: JsonReader): NorbeRaImportOrdersPayload.Order {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var cover: Media? = null
    var sku: GoodsSku? = null
    var customize: RawJson? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name: skip the name and its value
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "product_name", reader)
          }
        }
        // There is no null check here: a null or missing cover_image gives an Order whose cover is
        // null.
        2 -> cover = coverAdapter.fromJson(reader)
        3 -> {
          sku = skuAdapter.fromJson(reader)
          if (sku == null) {
            throw Util.unexpectedNull("sku", "goods_sku", reader)
          }
        }
        // Like cover, customize accepts null and has no required check.
        4 -> customize = customizeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Example: {"id":"7","product_name":"Mug","goods_sku":{...}} yields an Order with cover and
    // customize null; dropping goods_sku throws missingProperty for sku.
    return NorbeRaImportOrdersPayload.Order(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      name = name ?: throw Util.missingProperty("name", "product_name", reader),
      cover = cover,
      sku = sku ?: throw Util.missingProperty("sku", "goods_sku", reader),
      customize = customize
    )
  }

  override fun toJson(writer: JsonWriter, value_: NorbeRaImportOrdersPayload.Order?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are written every time, including cover_image and customize when their values
    // are null.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("product_name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("cover_image")
    coverAdapter.toJson(writer, value_.cover)
    writer.name("goods_sku")
    skuAdapter.toJson(writer, value_.sku)
    writer.name("customize")
    customizeAdapter.toJson(writer, value_.customize)
    writer.endObject()
  }

  override fun toString(): String = buildString(60) { append("GeneratedJsonAdapter(").append("NorbeRaImportOrdersPayload.Order").append(')') }
}
