/*
 * Converts PriceListConfig.SkinInfo to and from JSON by handing its two nested values to adapters
 * obtained from the Moshi instance. wear_status is optional and may be null or absent.
 * price_list_skin must be present and non-null, or fromJson throws. toJson writes both keys and
 * passes wearStatus to its adapter even when it is null.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PriceListConfig_SkinInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriceListConfig.SkinInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("wear_status", "price_list_skin")

  /**
   * Both delegate adapters are looked up once, at construction. The Moshi instance must already be
   * able to build adapters for WearStatus and PriceListSkin, or construction fails.
   */
  private val wearStatusAdapter: JsonAdapter<PriceListConfig.WearStatus> =
      moshi.adapter(PriceListConfig.WearStatus::class.java, emptySet(), "wearStatus")

  private val priceListSkinAdapter: JsonAdapter<PriceListConfig.PriceListSkin> =
      moshi.adapter(PriceListConfig.PriceListSkin::class.java, emptySet(), "priceListSkin")

  public override fun fromJson(reader: JsonReader): PriceListConfig.SkinInfo {
    var wearStatus: PriceListConfig.WearStatus? = null
    var priceListSkin: PriceListConfig.PriceListSkin? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> wearStatus = wearStatusAdapter.fromJson(reader)
        // An explicit null here is rejected at once, while an absent key is only detected after
        // endObject.
        1 -> priceListSkin = priceListSkinAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("priceListSkin", "price_list_skin", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PriceListConfig.SkinInfo(
        wearStatus = wearStatus,
        priceListSkin = priceListSkin ?: throw Util.missingProperty("priceListSkin",
            "price_list_skin", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value: PriceListConfig.SkinInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wear_status")
    wearStatusAdapter.toJson(writer, value.wearStatus)
    writer.name("price_list_skin")
    priceListSkinAdapter.toJson(writer, value.priceListSkin)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("PriceListConfig.SkinInfo").append(')')
  }
}
