/*
 * Reads and writes a ProductChannelConfig from a JSON object with channels, sub_channels_max_count
 * and channel_edit_tips keys. Every field is nullable and none is required, so a missing key or a
 * JSON null just leaves that field null, and other keys are skipped. toJson writes all three keys
 * in a fixed order, including null values.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("SpellCheckingInspection", "unused")
public class ProductChannelConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductChannelConfig>() {
  /**
   * The positions 0 to 2 here are the values selectName returns, and they must match the branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channels",
      "sub_channels_max_count", "channel_edit_tips")

  private val channelsAdapter: JsonAdapter<List<ProductChannel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductChannel::class.java),
      emptySet(), "channels")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "subChannelsMaxCount")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "channelEditTips")

  override fun fromJson(reader: JsonReader): ProductChannelConfig {
    var channels: List<ProductChannel>? = null
    var subChannelsMaxCount: Int? = null
    var channelEditTips: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Nothing checks for null or duplicates, so a repeated key simply overwrites the local and
        // the last value read wins.
        0 -> channels = channelsAdapter.fromJson(reader)
        1 -> subChannelsMaxCount = intAdapter.fromJson(reader)
        2 -> channelEditTips = stringAdapter.fromJson(reader)
        -1 -> {
          // An unknown key is consumed, both name and value, so the reader lands on the next pair
          // and the loop can go on.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductChannelConfig(
        channels = channels,
        subChannelsMaxCount = subChannelsMaxCount,
        channelEditTips = channelEditTips
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductChannelConfig?) {
    if (value == null) {
      // A null top-level config is refused here instead of being written as JSON null; callers
      // that need nulls must wrap the adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channels")
    channelsAdapter.toJson(writer, value.channels)
    writer.name("sub_channels_max_count")
    intAdapter.toJson(writer, value.subChannelsMaxCount)
    writer.name("channel_edit_tips")
    stringAdapter.toJson(writer, value.channelEditTips)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProductChannelConfig").append(')')
    }
}
