/*
 * Reads and writes FeedDetailData.Campaign, the object held under a feed's activity key. fromJson
 * matches post_detail_intro and share_url by their index in options, keeps any value including
 * null, and builds the Campaign after the closing brace. toJson writes both keys back in the same
 * order.
 */
package com.netease.huajia.feed_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FeedDetailData_CampaignJsonAdapter(moshi: Moshi) : JsonAdapter<FeedDetailData.Campaign>() {
  private val options: JsonReader.Options = JsonReader.Options.of("post_detail_intro",
      "share_url")

  /**
   * One nullable String adapter serves both fields, so neither key is required: {} gives
   * Campaign(null, null).
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "introForFeedDetail")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FeedDetailData.Campaign").append(')') }

  override fun fromJson(reader: JsonReader): FeedDetailData.Campaign {
    var introForFeedDetail: String? = null
    var uri: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped along with their values, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> introForFeedDetail = nullableStringAdapter.fromJson(reader)
        1 -> uri = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedDetailData.Campaign(
        introForFeedDetail = introForFeedDetail,
        uri = uri
    )
  }

  override fun toJson(writer: JsonWriter, value_: FeedDetailData.Campaign?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("post_detail_intro")
    nullableStringAdapter.toJson(writer, value_.introForFeedDetail)
    // The uri property goes out under share_url, the name it is read from.
    writer.name("share_url")
    nullableStringAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }
}
