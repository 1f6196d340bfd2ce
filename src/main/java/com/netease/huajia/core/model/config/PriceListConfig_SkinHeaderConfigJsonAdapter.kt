/*
 * Reads and writes PriceListConfig.SkinHeaderConfig as JSON, mapping snake_case keys to two URL
 * strings and two integer sizes. All four fields are required. fromJson fails while reading when a
 * key holds an explicit null, and fails after endObject when a key never appeared. toJson writes
 * every key in declaration order.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PriceListConfig_SkinHeaderConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriceListConfig.SkinHeaderConfig>() {
  /**
   * The order here fixes the indexes that selectName returns: 0 and 1 are the URLs, 2 and 3 are
   * the width and height.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("top_bg_url", "top_bg_url_dark",
      "top_bg_width", "top_bg_height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "topBgUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "topBgWidth")

  public override fun fromJson(reader: JsonReader): PriceListConfig.SkinHeaderConfig {
    var topBgUrl: String? = null
    var topBgUrlDark: String? = null
    var topBgWidth: Int? = null
    var topBgHeight: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one. Unknown keys fall to the -1
      // branch.
      when (reader.selectName(options)) {
        0 -> topBgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topBgUrl",
            "top_bg_url", reader)
        1 -> topBgUrlDark = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topBgUrlDark",
            "top_bg_url_dark", reader)
        2 -> topBgWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topBgWidth",
            "top_bg_width", reader)
        3 -> topBgHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topBgHeight",
            "top_bg_height", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value must be skipped so the reader lands on the next key, even
          // when the value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key surfaces here rather than in the loop, and arguments are checked in order. An
    // object with only top_bg_url therefore fails on topBgUrlDark as the first absent property.
    return PriceListConfig.SkinHeaderConfig(
        topBgUrl = topBgUrl ?: throw Util.missingProperty("topBgUrl", "top_bg_url", reader),
        topBgUrlDark = topBgUrlDark ?: throw Util.missingProperty("topBgUrlDark", "top_bg_url_dark",
            reader),
        topBgWidth = topBgWidth ?: throw Util.missingProperty("topBgWidth", "top_bg_width", reader),
        topBgHeight = topBgHeight ?: throw Util.missingProperty("topBgHeight", "top_bg_height",
            reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value: PriceListConfig.SkinHeaderConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("top_bg_url")
    stringAdapter.toJson(writer, value.topBgUrl)
    writer.name("top_bg_url_dark")
    stringAdapter.toJson(writer, value.topBgUrlDark)
    writer.name("top_bg_width")
    intAdapter.toJson(writer, value.topBgWidth)
    writer.name("top_bg_height")
    intAdapter.toJson(writer, value.topBgHeight)
    writer.endObject()
  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("PriceListConfig.SkinHeaderConfig").append(')')
  }
}
