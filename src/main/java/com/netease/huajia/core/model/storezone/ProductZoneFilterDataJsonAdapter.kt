/*
 * Maps ProductZoneFilterData to and from a JSON object with keys zone_ids, sub_channel_id,
 * channel_id and scene. fromJson fills a local per key using the option index from selectName,
 * skipping any other key along with its value, then builds the model after endObject; toJson
 * writes the four keys in fixed order.
 */
package com.netease.huajia.core.model.storezone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductZoneFilterDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductZoneFilterData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("zone_ids", "sub_channel_id",
      "channel_id", "scene")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "zoneId")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductZoneFilterData").append(')') }

  override fun fromJson(reader: JsonReader): ProductZoneFilterData {
    var zoneId: String? = null
    var subChannelId: String? = null
    var channelId: String? = null
    var scene: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each property stays null when its key is missing or holds JSON null, and a repeated key
      // overwrites the earlier value; for example {"scene":"a","scene":"b"} ends with scene b and
      // the three ids null.
      when (reader.selectName(options)) {
        0 -> zoneId = stringAdapter.fromJson(reader)
        1 -> subChannelId = stringAdapter.fromJson(reader)
        2 -> channelId = stringAdapter.fromJson(reader)
        3 -> scene = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductZoneFilterData(
        zoneId = zoneId,
        subChannelId = subChannelId,
        channelId = channelId,
        scene = scene
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductZoneFilterData?) {
    // Callers that may pass null must wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("zone_ids")
    stringAdapter.toJson(writer, value.zoneId)
    writer.name("sub_channel_id")
    stringAdapter.toJson(writer, value.subChannelId)
    writer.name("channel_id")
    stringAdapter.toJson(writer, value.channelId)
    writer.name("scene")
    stringAdapter.toJson(writer, value.scene)
    writer.endObject()
  }
}
