/*
 * Reads and writes PriceListConfig.PriceListSkin as a JSON object with keys id, name,
 * skin_cover_config and skin_config. fromJson gathers values into nullable locals and skips
 * unknown keys. It requires id and name but leaves both config objects optional. Nested configs go
 * through adapters obtained from the Moshi instance for SkinCoverConfig and SkinHeaderConfig.
 * toJson writes all four keys in a fixed order, emitting null for absent configs.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PriceListConfig_PriceListSkinJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PriceListConfig.PriceListSkin>() {
  /**
   * Key order fixes the indices 0 to 3 matched in fromJson; the JSON key skin_config fills the
   * Kotlin property skinHeaderConfig.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "skin_cover_config",
      "skin_config")

  /**
   * A single String adapter serves both id and name, since both are non-null strings.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val skinCoverConfigAdapter: JsonAdapter<PriceListConfig.SkinCoverConfig?> =
      moshi.adapter(PriceListConfig.SkinCoverConfig::class.java, emptySet(), "skinCoverConfig")

  private val skinHeaderConfigAdapter: JsonAdapter<PriceListConfig.SkinHeaderConfig?> =
      moshi.adapter(PriceListConfig.SkinHeaderConfig::class.java, emptySet(), "skinHeaderConfig")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PriceListConfig.PriceListSkin").append(')') }

  override fun fromJson(reader: JsonReader): PriceListConfig.PriceListSkin {
    var id: String? = null
    var name: String? = null
    var skinCoverConfig: PriceListConfig.SkinCoverConfig? = null
    var skinHeaderConfig: PriceListConfig.SkinHeaderConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For each required string, a JSON null throws unexpectedNull at once, while a key never
        // seen is reported after endObject by missingProperty.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> skinCoverConfig = skinCoverConfigAdapter.fromJson(reader)
        // An explicit null is accepted here and leaves the header config null.
        3 -> skinHeaderConfig = skinHeaderConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a1","name":"Blue","extra":1} skips extra and yields both configs as null.
    return PriceListConfig.PriceListSkin(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        skinCoverConfig = skinCoverConfig,
        skinHeaderConfig = skinHeaderConfig
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriceListConfig.PriceListSkin?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("name")
    idAdapter.toJson(writer, value_.name)
    writer.name("skin_cover_config")
    skinCoverConfigAdapter.toJson(writer, value_.skinCoverConfig)
    writer.name("skin_config")
    skinHeaderConfigAdapter.toJson(writer, value_.skinHeaderConfig)
    writer.endObject()
  }
}
