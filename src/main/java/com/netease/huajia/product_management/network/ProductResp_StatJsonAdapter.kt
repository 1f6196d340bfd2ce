/*
 * Decodes and encodes ProductResp.Stat, a title string paired with a Long value, and both are
 * required. fromJson gathers the two keys in any order, skips unknown ones, and throws if either
 * key is null or absent. toJson writes title and then value.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ProductResp_StatJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductResp.Stat>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Long::class.java here is Kotlin's primitive long class, so Moshi reads the value as a long.
   */
  private val valueAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "value")

  public override fun fromJson(reader: JsonReader): ProductResp.Stat {
    reader.beginObject()
    var title: String? = null
    var value_: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
            reader)
        // If "value" appears twice, the later number wins.
        1 -> value_ = valueAdapter.fromJson(reader) ?: throw unexpectedNull("value__", "value",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductResp.Stat(
        title = title ?: throw missingProperty("title", "title", reader),
        `value` = value_ ?: throw missingProperty("value__", "value", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductResp.Stat?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("value")
    valueAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  /**
   * 21 prefix characters, 16 for ProductResp.Stat and 1 for the parenthesis give 38.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProductResp.Stat").append(')') }
}
