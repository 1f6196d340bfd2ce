/*
 * Converts ArtistTypeForSelect to and from JSON with Moshi. fromJson walks the object, sends each
 * known key through one shared list adapter and builds the value once the object ends. toJson
 * writes both keys in a fixed order.
 */
package com.netease.huajia.product_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArtistTypeForSelectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArtistTypeForSelect>() {
  /**
   * Index order matters: selectName returns 0 for sub_types and 1 for auth_types, matching the
   * when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sub_types", "auth_types")

  /**
   * One adapter serves both fields because they share the element type
   * List<ProductCommonFilterOption>.
   */
  private val listAdapter: JsonAdapter<List<ProductCommonFilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductCommonFilterOption::class.java), emptySet(), "artistGrowthLevels")

  override fun fromJson(reader: JsonReader): ArtistTypeForSelect {
    var artistGrowthLevels: List<ProductCommonFilterOption>? = null
    var artistCreateTypes: List<ProductCommonFilterOption>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key leaves the field null, and a repeated key overwrites the earlier value.
        0 -> artistGrowthLevels = listAdapter.fromJson(reader)
        1 -> artistCreateTypes = listAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtistTypeForSelect(
        artistGrowthLevels = artistGrowthLevels,
        artistCreateTypes = artistCreateTypes,
    )
  }

  /**
   * Both keys are always written, even when a list is null.
   */
  override fun toJson(writer: JsonWriter, value_: ArtistTypeForSelect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sub_types")
    listAdapter.toJson(writer, value_.artistGrowthLevels)
    writer.name("auth_types")
    listAdapter.toJson(writer, value_.artistCreateTypes)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ArtistTypeForSelect").append(')') }
}
