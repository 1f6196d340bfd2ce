/*
 * Moshi JSON adapter for GoodsSku that reads eight keys into nullable locals and builds the SKU
 * once the object ends. Every property is nullable, so a missing key yields null rather than an
 * error, and unknown keys are skipped. Writing emits all eight names in the same fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.json2.PrintProductType

public class GoodsSkuJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoodsSku>() {
  /**
   * Positions 0 to 7 in this list are the selectName results handled in fromJson, so the list and
   * those branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "goods_category", "specs_desc", "count_limit", "can_publish_to_shop", "stock")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType asks Moshi for the boxed Long type, which lets the adapter return null; the Int
   * and Boolean adapters below do the same.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "priceCents")

  private val nullableProductTypeAdapter: JsonAdapter<PrintProductType?> =
      moshi.adapter(PrintProductType::class.java, emptySet(), "category")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "specsDescriptions")

  /**
   * Shared by buyCountLimit and stock, the two Int fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "buyCountLimit")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canPublishToStore")

  /**
   * When a key occurs twice, the later value overwrites the earlier one, because each branch
   * simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): GoodsSku {
    reader.beginObject()

    var id: String? = null
    var name: String? = null
    var priceCents: Long? = null
    var category: PrintProductType? = null
    var specsDescriptions: List<String>? = null
    var buyCountLimit: Int? = null
    var canPublishToStore: Boolean? = null
    var stock: Int? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> priceCents = nullableLongAdapter.fromJson(reader)
        3 -> category = nullableProductTypeAdapter.fromJson(reader)
        4 -> specsDescriptions = nullableListOfStringAdapter.fromJson(reader)
        5 -> buyCountLimit = nullableIntAdapter.fromJson(reader)
        6 -> canPublishToStore = nullableBooleanAdapter.fromJson(reader)
        7 -> stock = nullableIntAdapter.fromJson(reader)
      }
    }

    reader.endObject()
    // stock is passed explicitly, so an absent stock key gives null, the same value as the
    // constructor default.
    return GoodsSku(
        id = id,
        name = name,
        priceCents = priceCents,
        category = category,
        specsDescriptions = specsDescriptions,
        buyCountLimit = buyCountLimit,
        canPublishToStore = canPublishToStore,
        stock = stock
    )
  }

  /**
   * Null input throws instead of writing JSON null; wrapping the adapter with nullSafe handles a
   * null SKU before this method is reached.
   */
  override fun toJson(writer: JsonWriter, value: GoodsSku?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("price")
    nullableLongAdapter.toJson(writer, value.priceCents)
    writer.name("goods_category")
    nullableProductTypeAdapter.toJson(writer, value.category)
    writer.name("specs_desc")
    nullableListOfStringAdapter.toJson(writer, value.specsDescriptions)
    writer.name("count_limit")
    nullableIntAdapter.toJson(writer, value.buyCountLimit)
    writer.name("can_publish_to_shop")
    nullableBooleanAdapter.toJson(writer, value.canPublishToStore)
    writer.name("stock")
    nullableIntAdapter.toJson(writer, value.stock)
    writer.endObject()
  }

  /**
   * Capacity 30 is 21 prefix characters plus 8 for GoodsSku plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("GoodsSku")
        .append(')')
  }
}
