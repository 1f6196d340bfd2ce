/*
 * Converts SaleStatConfig to and from JSON, reading perm as a required Boolean and url as an
 * optional string. fromJson collects both values in one pass, skips unknown keys, then builds the
 * object. toJson writes both keys and rejects a null SaleStatConfig.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SaleStatConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaleStatConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("perm", "url")

  private val showSaleStatAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "showSaleStat")

  private val saleStatUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "saleStatUrl")

  public override fun fromJson(reader: JsonReader): SaleStatConfig {
    var showSaleStat: Boolean? = null
    var saleStatUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // perm with a null value throws here. A JSON object that lacks perm, such as {"url": "x"},
      // reaches the constructor and throws there instead.
      when (reader.selectName(options)) {
        0 -> showSaleStat = showSaleStatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showSaleStat", "perm", reader)
        1 -> saleStatUrl = saleStatUrlAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SaleStatConfig(
        showSaleStat = showSaleStat ?: throw Util.missingProperty("showSaleStat", "perm", reader),
        saleStatUrl = saleStatUrl,
    )
  }

  public override fun toJson(writer: JsonWriter, value: SaleStatConfig?) {
    if (value == null) {
      // Null input is refused rather than written as a JSON null. Wrapping this adapter with
      // nullSafe() handles it.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("perm")
    showSaleStatAdapter.toJson(writer, value.showSaleStat)
    writer.name("url")
    saleStatUrlAdapter.toJson(writer, value.saleStatUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SaleStatConfig").append(')')
  }
}
