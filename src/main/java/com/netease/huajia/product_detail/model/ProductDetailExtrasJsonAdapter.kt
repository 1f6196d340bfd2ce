package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Converts ProductDetailExtras to and from JSON. fromJson matches each key against options and
 * passes its value to the adapter for that field's type. Unknown keys are skipped. Every field is
 * nullable, so a missing key or a JSON null leaves that field null without an error. toJson always
 * writes the three names in the same order. Its three adapters are resolved from the Moshi
 * instance once, at construction.
 */
public class ProductDetailExtrasJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDetailExtras>() {
  /**
   * The order here sets the indices 0, 1 and 2 that the when in fromJson branches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_has_follow", "share_url",
      "tips")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "followStatus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shareUrl")

  /**
   * Built with Types.newParameterizedType so Moshi resolves an adapter for a List of
   * ProductDetailFieldTip rather than a raw List.
   */
  private val nullableListOfProductDetailFieldTipAdapter:
      JsonAdapter<List<ProductDetailFieldTip>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDetailFieldTip::class.java), emptySet(), "tips")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductDetailExtras").append(')') }

  public override fun fromJson(reader: JsonReader): ProductDetailExtras {
    var followStatus: Int? = null
    var shareUrl: String? = null
    var tips: List<ProductDetailFieldTip>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value replaces the earlier one.
        0 -> followStatus = nullableIntAdapter.fromJson(reader)
        1 -> shareUrl = nullableStringAdapter.fromJson(reader)
        2 -> tips = nullableListOfProductDetailFieldTipAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductDetailExtras(
        followStatus = followStatus,
        shareUrl = shareUrl,
        tips = tips
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductDetailExtras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_has_follow")
    nullableIntAdapter.toJson(writer, value_.followStatus)
    writer.name("share_url")
    nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("tips")
    nullableListOfProductDetailFieldTipAdapter.toJson(writer, value_.tips)
    writer.endObject()
  }
}
