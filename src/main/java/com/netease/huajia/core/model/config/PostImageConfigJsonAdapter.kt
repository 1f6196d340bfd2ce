/*
 * Reads and writes PostImageConfig as a JSON object with two required keys, max_size and
 * oversize_tip. fromJson stores each matched value in a nullable local, so key order in the input
 * does not matter. Only after the object closes does it check that both were present. toJson
 * always writes max_size first, then oversize_tip.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostImageConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostImageConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("max_size", "oversize_tip")

  /**
   * Long::class.java is the primitive long type, so values beyond Int range still fit.
   */
  private val maxSizeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "maxSize")

  private val oversizeTipsAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "oversizeTips")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PostImageConfig").append(')') }

  override fun fromJson(reader: JsonReader): PostImageConfig {
    var maxSize: Long? = null
    var oversizeTips: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          maxSize = maxSizeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("maxSize", "max_size", reader)
        }
        1 -> {
          oversizeTips = oversizeTipsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("oversizeTips", "oversize_tip", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName must come before skipValue, since the unmatched name is still pending in the
          // reader.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked in declaration order, so if both keys are missing the error reports
    // maxSize first.
    return PostImageConfig(
        maxSize = maxSize ?: throw Util.missingProperty("maxSize", "max_size", reader),
        oversizeTips = oversizeTips ?: throw Util.missingProperty("oversizeTips",
            "oversize_tip", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value: PostImageConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_size")
    maxSizeAdapter.toJson(writer, value.maxSize)
    writer.name("oversize_tip")
    oversizeTipsAdapter.toJson(writer, value.oversizeTips)
    writer.endObject()
  }
}
