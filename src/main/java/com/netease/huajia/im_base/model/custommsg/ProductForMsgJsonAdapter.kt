/*
 * Converts ProductForMsg to and from a JSON object with Moshi. The constructor builds each typed
 * delegate adapter once. fromJson reads keys in any order, matches each against options by index
 * and hands it to one of those delegates, then checks the four required fields before building the
 * object. toJson writes all nine keys in a fixed order through the same delegates.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductForMsgJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductForMsg>() {
  /**
   * Order matters: selectName returns the position in this list, so "id" is 0 and
   * "delivery_delay_desc" is 8, and the when branches in fromJson rely on those numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "price_suffix", "remark", "cover_image", "scheduled_sale_time", "category",
      "delivery_delay_desc")

  /**
   * Shared by id and name. A JSON null can still come back from it, which is why fromJson checks
   * the result for both keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Uses the primitive long type for the required price; the nullable sale time gets the boxed
   * Long adapter below.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "priceCents")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "priceDescSuffix")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "productCover")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "scheduledSaleTimeSecs")

  private val productTypeAdapter: JsonAdapter<ProductType?> = moshi.adapter(ProductType::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProductForMsg").append(')') }

  override fun fromJson(reader: JsonReader): ProductForMsg {
    reader.beginObject()
    var id: String? = null
    var productName: String? = null
    var priceCents: Long? = null
    var priceDescSuffix: String? = null
    var attributeTag: String? = null
    var productCover: Media? = null
    var scheduledSaleTimeSecs: Long? = null
    var type: ProductType? = null
    var remark: String? = null
    while (reader.hasNext()) {
      // Example: for {"price":1999,"extra":true} the first name maps to 2 and sets priceCents to
      // 1999, and the second maps to -1, so both its name and its value are skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          // A key present with a JSON null fails here with unexpectedNull, while a key left out is
          // caught after the loop with missingProperty.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          productName = stringAdapter.fromJson(reader)
          if (productName == null) {
            throw Util.unexpectedNull("productName", "name", reader)
          }
        }
        2 -> {
          priceCents = longAdapter.fromJson(reader)
          if (priceCents == null) {
            throw Util.unexpectedNull("priceCents", "price", reader)
          }
        }
        // Optional fields accept a JSON null and stay null when the key is absent; as with every
        // branch, a repeated key keeps the last value read.
        3 -> priceDescSuffix = nullableStringAdapter.fromJson(reader)
        6 -> scheduledSaleTimeSecs = nullableLongAdapter.fromJson(reader)
        8 -> attributeTag = nullableStringAdapter.fromJson(reader)
        4 -> remark = nullableStringAdapter.fromJson(reader)
        5 -> {
          productCover = mediaAdapter.fromJson(reader)
          if (productCover == null) {
            throw Util.unexpectedNull("productCover", "cover_image", reader)
          }
        }
        7 -> type = productTypeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // These four are the only fields with non-nullable types; every other field may be missing and
    // is passed to the constructor as null.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (productName == null) {
      throw Util.missingProperty("productName", "name", reader)
    }
    if (priceCents == null) {
      throw Util.missingProperty("priceCents", "price", reader)
    }
    if (productCover == null) {
      throw Util.missingProperty("productCover", "cover_image", reader)
    }
    val _result = ProductForMsg(
      id = id,
      productName = productName,
      priceCents = priceCents,
      priceDescSuffix = priceDescSuffix,
      remark = remark,
      productCover = productCover,
      scheduledSaleTimeSecs = scheduledSaleTimeSecs,
      type = type,
      attributeTag = attributeTag,
    )
    return _result
  }

  override fun toJson(writer: JsonWriter, value_: ProductForMsg?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.productName)
    writer.name("price")
    longAdapter.toJson(writer, value_.priceCents)
    writer.name("price_suffix")
    // For a null value the delegate calls writer.nullValue, so whether "price_suffix" then appears
    // depends on the writer's serializeNulls setting; the same holds for the other nullable keys.
    nullableStringAdapter.toJson(writer, value_.priceDescSuffix)
    writer.name("remark")
    nullableStringAdapter.toJson(writer, value_.remark)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value_.productCover)
    writer.name("scheduled_sale_time")
    nullableLongAdapter.toJson(writer, value_.scheduledSaleTimeSecs)
    writer.name("category")
    productTypeAdapter.toJson(writer, value_.type)
    writer.name("delivery_delay_desc")
    nullableStringAdapter.toJson(writer, value_.attributeTag)
    writer.endObject()
  }
}
