/*
 * Reads and writes PhysicalInfo.OrderReviewTip as a JSON object with one optional last_version_id
 * string, using Moshi's String adapter. Unknown keys are skipped, and an absent or null key yields
 * a null waitToReviewListVersion.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PhysicalInfo_OrderReviewTipJsonAdapter(moshi: Moshi) :
    JsonAdapter<PhysicalInfo.OrderReviewTip>() {
  private val options: JsonReader.Options = JsonReader.Options.of("last_version_id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "waitToReviewListVersion")

  public override fun fromJson(reader: JsonReader): PhysicalInfo.OrderReviewTip {
    var waitToReviewListVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If last_version_id appears twice, the later value replaces the earlier one.
        0 -> waitToReviewListVersion = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhysicalInfo.OrderReviewTip(
        waitToReviewListVersion = waitToReviewListVersion,
    )
  }

  /**
   * Writes last_version_id on every call, even when the property is null; only a null
   * OrderReviewTip itself is rejected.
   */
  public override fun toJson(writer: JsonWriter, value_: PhysicalInfo.OrderReviewTip?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_version_id")
    stringAdapter.toJson(writer, value_.waitToReviewListVersion)
    writer.endObject()
  }

  /**
   * 49 = 21 + 27 + 1, which is the exact length of the built string.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PhysicalInfo.OrderReviewTip").append(')') }
}
