/*
 * Converts MultipliedAmountLabel to and from a JSON object with keys "content" and "multiple". The
 * multiple stays a string and is never parsed as a number. A null content throws unexpectedNull
 * while reading, and a missing content throws missingProperty after the object ends. multiple may
 * be absent or null, and unknown keys are skipped.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PremiumServiceConfig_MultipliedAmountLabelJsonAdapter(moshi: Moshi) :
    JsonAdapter<PremiumServiceConfig.MultipliedAmountLabel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "multiple")

  private val contentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * This uses the same String lookup as contentAdapter, but it is typed as String? because the
   * multiple may be null.
   */
  private val multipleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "multiple")

  override fun fromJson(reader: JsonReader): PremiumServiceConfig.MultipliedAmountLabel {
    var content: String? = null
    var multiple: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Rejects an explicit null right away, because content is non-null in the model.
        0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> multiple = multipleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this throw means the "content" key was absent from the object entirely.
    return PremiumServiceConfig.MultipliedAmountLabel(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        multiple = multiple
    )
  }

  /**
   * Always writes both keys in the fixed order content, multiple. A null label must go through
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: PremiumServiceConfig.MultipliedAmountLabel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.name("multiple")
    multipleAdapter.toJson(writer, value_.multiple)
    writer.endObject()
  }

  /**
   * 64 = 21 for the prefix + 42 for "PremiumServiceConfig.MultipliedAmountLabel" + 1 for ")".
   */
  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("PremiumServiceConfig.MultipliedAmountLabel").append(')')
    }
}
