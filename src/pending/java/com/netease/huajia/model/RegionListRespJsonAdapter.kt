/*
 * Converts RegionListResp to and from a JSON object whose region key holds an array of Region
 * objects, while the Kotlin property is named regions. Each element of the array goes through the
 * adapter Moshi resolves for Region.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RegionListRespJsonAdapter(moshi: Moshi) : JsonAdapter<RegionListResp>() {

  private val options: JsonReader.Options = JsonReader.Options.of("region")

  /**
   * Types.newParameterizedType builds the List<Region> type, so Moshi returns a collection adapter
   * that reads a JSON array one element at a time.
   */
  private val listOfRegionAdapter: JsonAdapter<List<Region>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Region::class.java), emptySet(),
      "regions")

  override fun fromJson(reader: JsonReader): RegionListResp {
    reader.beginObject()
    var regions: List<Region>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          regions = listOfRegionAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'regions' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array [] is accepted and gives an empty list; only a missing or null region key
    // fails.
    return RegionListResp(
        regions = regions
            ?: throw JsonDataException("Required property 'regions' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: RegionListResp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("region")
    listOfRegionAdapter.toJson(writer, value.regions)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RegionListResp)"
}
