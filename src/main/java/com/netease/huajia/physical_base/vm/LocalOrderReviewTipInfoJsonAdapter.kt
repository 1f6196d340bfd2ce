/*
 * Converts LocalOrderReviewTipInfo to and from JSON with Moshi. fromJson scans the object once,
 * matching keys by index in options and skipping unknown ones, then builds the data class
 * directly. With no defaulted properties there is no mask or reflective constructor. toJson writes
 * version, then show_badge.
 */
package com.netease.huajia.physical_base.vm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class LocalOrderReviewTipInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LocalOrderReviewTipInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version", "show_badge")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "waitToReviewListVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "showBadge")

  override fun toString(): String = buildString(
      45) { append("GeneratedJsonAdapter(").append("LocalOrderReviewTipInfo").append(')') }

  override fun fromJson(reader: JsonReader): LocalOrderReviewTipInfo {
    var waitToReviewListVersion: String? = null
    // Held as Boolean? so that an absent show_badge can be told apart from false and rejected
    // after the loop.
    var showBadge: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // version may be missing or null; either case leaves waitToReviewListVersion null.
        0 -> waitToReviewListVersion = stringAdapter.fromJson(reader)
        // A JSON null for show_badge fails at once with unexpectedNull.
        1 -> showBadge = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showBadge",
            "show_badge", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalOrderReviewTipInfo(waitToReviewListVersion =
        waitToReviewListVersion, showBadge = showBadge ?: throw
        Util.missingProperty("showBadge", "show_badge", reader))
  }

  override fun toJson(writer: JsonWriter, value_: LocalOrderReviewTipInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.waitToReviewListVersion)
    writer.name("show_badge")
    booleanAdapter.toJson(writer, value_.showBadge)
    writer.endObject()
  }
}
