/*
 * Converts ArtistTypeOption to and from JSON with Moshi, mapping "sub_types" to the growth level
 * list and "auth_types" to the auth type list. One list adapter, obtained from the Moshi instance,
 * handles both lists. Reading accepts the keys in any order, skips unknown keys, and throws if
 * either key is missing or null. Writing always emits both keys, sub_types first.
 */
package com.netease.huajia.fenvovia.model

import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.fenvovia.model.PriceListFilterConfig.ArtistTypeOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PriceListFilterConfig_ArtistTypeOptionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArtistTypeOption>() {
  /**
   * selectName returns the position in this list, so index 0 must stay "sub_types" and index 1
   * "auth_types" to match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sub_types", "auth_types")

  private val listAdapter: JsonAdapter<List<CommonFilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CommonFilterOption::class.java), emptySet(), "growthLevelOptions")

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("PriceListFilterConfig.ArtistTypeOption").append(')')
    }

  public override fun fromJson(reader: JsonReader): ArtistTypeOption {
    var growthLevelOptions: List<CommonFilterOption>? = null
    var authTypeOptions: List<CommonFilterOption>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps the value read last.
      when (reader.selectName(this.options)) {
        // An explicit JSON null throws here, while an absent key is caught after the loop.
        0 -> growthLevelOptions = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("growthLevelOptions", "sub_types", reader)
        1 -> authTypeOptions = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authTypeOptions", "auth_types", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both errors name the Kotlin property and the JSON key, for example "growthLevelOptions" and
    // "sub_types".
    var result: ArtistTypeOption = ArtistTypeOption(growthLevelOptions = growthLevelOptions ?: throw Util.missingProperty("growthLevelOptions", "sub_types", reader),
        authTypeOptions = authTypeOptions ?: throw Util.missingProperty("authTypeOptions", "auth_types", reader))
    return result
  }

  public override fun toJson(writer: JsonWriter, value: ArtistTypeOption?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order regardless of the order they were read in.
    writer.beginObject()
    writer.name("sub_types")
    this.listAdapter.toJson(writer, value.growthLevelOptions)
    writer.name("auth_types")
    this.listAdapter.toJson(writer, value.authTypeOptions)
    writer.endObject()
  }
}
