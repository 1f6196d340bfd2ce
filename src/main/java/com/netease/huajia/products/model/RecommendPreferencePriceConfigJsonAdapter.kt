/*
 * Reads and writes RecommendPreferencePriceConfig with Moshi, sharing one Long adapter for both
 * price keys and using a separate adapter for style. Both prices are required: a null value or a
 * missing key raises an error that names the Kotlin property and the JSON key, while style may be
 * null or absent.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RecommendPreferencePriceConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecommendPreferencePriceConfig>() {
  /**
   * This order sets the indices 0, 1 and 2 tested in fromJson; reordering it would change which
   * field receives each value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("min_price", "max_price",
      "style")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "minPriceCent")

  private val styleAdapter: JsonAdapter<PreferencesStyle> =
      moshi.adapter(PreferencesStyle::class.java, emptySet(), "style")

  public override fun fromJson(reader: JsonReader): RecommendPreferencePriceConfig {
    // Nullable locals let the code tell a key that never appeared apart from one that did.
    var minPriceCent: Long? = null
    var maxPriceCent: Long? = null
    var style: PreferencesStyle? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null, e.g. {"min_price": null}, fails here rather than at the missing-key
        // check.
        0 -> minPriceCent = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minPriceCent",
            "min_price", reader)
        1 -> maxPriceCent = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPriceCent",
            "max_price", reader)
        2 -> style = styleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped along with their values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object, e.g. {"max_price": 500}, leaves minPriceCent null and throws
    // here.
    return RecommendPreferencePriceConfig(
        minPriceCent = minPriceCent ?: throw Util.missingProperty("minPriceCent", "min_price",
            reader),
        maxPriceCent = maxPriceCent ?: throw Util.missingProperty("maxPriceCent", "max_price",
            reader),
        style = style
    )
  }

  public override fun toJson(writer: JsonWriter, value: RecommendPreferencePriceConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min_price")
    longAdapter.toJson(writer, value.minPriceCent)
    writer.name("max_price")
    longAdapter.toJson(writer, value.maxPriceCent)
    writer.name("style")
    styleAdapter.toJson(writer, value.style)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RecommendPreferencePriceConfig").append(')')
    }
}
