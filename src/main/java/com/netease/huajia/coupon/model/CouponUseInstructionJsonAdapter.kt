/*
 * Reads and writes CouponUseInstruction as a JSON object with optional title and description
 * strings, and a missing key leaves its property null instead of failing.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CouponUseInstructionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CouponUseInstruction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description")

  /**
   * Both properties share this delegate because each is a nullable String.
   */
  private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): CouponUseInstruction {
    var title: String? = null
    var desc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is title and index 1 is description, following the order in options, and a
      // repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> {
          title = titleAdapter.fromJson(reader)
        }

        1 -> {
          desc = titleAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the object do
          // not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CouponUseInstruction(
        title = title,
        desc = desc
    )
  }

  override fun toJson(writer: JsonWriter, value_: CouponUseInstruction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("description")
    titleAdapter.toJson(writer, value_.desc)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("CouponUseInstruction").append(')')
  }
}
