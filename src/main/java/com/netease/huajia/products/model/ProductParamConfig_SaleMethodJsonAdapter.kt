/*
 * Converts ProductParamConfig.SaleMethod to and from a JSON object with the keys title, value,
 * default, note and stock_limit. Each key has its own delegate adapter, fetched from Moshi at
 * construction, so ProductSaleMethod is converted by whatever adapter Moshi supplies for that
 * type. fromJson collects values into nullable locals and enforces title and value as required.
 * toJson writes all five keys in the same order as the options list.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductParamConfig_SaleMethodJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductParamConfig.SaleMethod>() {
  /**
   * Order matters here: selectName returns a key's position in this list, and the when branches in
   * fromJson match on those positions, 0 to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "default",
      "note", "stock_limit")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val valueAdapter: JsonAdapter<ProductSaleMethod> =
      moshi.adapter(ProductSaleMethod::class.java, emptySet(), "value")

  /**
   * The boxed Boolean class is requested so this adapter can yield null, matching the nullable
   * isDefault.
   */
  private val isDefaultAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isDefault")

  private val noteAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "note")

  /**
   * The boxed Integer is requested for the same reason, so an absent or null stock_limit stays
   * null.
   */
  private val stockLimitAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "stockLimit")

  public override fun fromJson(reader: JsonReader): ProductParamConfig.SaleMethod {
    var title: String? = null
    var value: ProductSaleMethod? = null
    var isDefault: Boolean? = null
    var note: String? = null
    var stockLimit: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        2 -> isDefault = isDefaultAdapter.fromJson(reader)
        3 -> note = noteAdapter.fromJson(reader)
        4 -> stockLimit = stockLimitAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Title and value are checked twice: a JSON null fails while reading, and an absent key fails
    // here. The other three fields may stay null.
    return ProductParamConfig.SaleMethod(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        value = value ?: throw Util.missingProperty("value__", "value", reader),
        isDefault = isDefault,
        note = note,
        stockLimit = stockLimit
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductParamConfig.SaleMethod?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("value")
    valueAdapter.toJson(writer, value_.value)
    writer.name("default")
    isDefaultAdapter.toJson(writer, value_.isDefault)
    writer.name("note")
    noteAdapter.toJson(writer, value_.note)
    writer.name("stock_limit")
    stockLimitAdapter.toJson(writer, value_.stockLimit)
    writer.endObject()
  }

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ProductParamConfig.SaleMethod").append(')') }
}
