/*
 * Converts the nested guide object to and from WalletMigrationPreparePayload.GuideInfo. Both keys,
 * error_msg and guide_url, are required and must be non-null. A JSON null throws unexpectedNull
 * while reading, and an absent key throws missingProperty when the object is built. One String
 * adapter serves both fields, and unknown keys are skipped.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [WalletMigrationPreparePayload.GuideInfo] with Moshi Codegen.
 */
@OptIn(ExperimentalStdlibApi::class)
class WalletMigrationPreparePayload_GuideInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletMigrationPreparePayload.GuideInfo>() {
  /**
   * Index 0 fills guideText and index 1 fills guideUri, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_msg", "guide_url")

  /**
   * Requested under the name guideText but also used to read and write guideUri.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "guideText")

  override fun fromJson(reader: JsonReader): WalletMigrationPreparePayload.GuideInfo {
    var guideText: String? = null
    var guideUri: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          guideText = stringAdapter.fromJson(reader)
          if (guideText == null) {
            throw Util.unexpectedNull("guideText", "error_msg", reader)
          }
        }
        1 -> {
          guideUri = stringAdapter.fromJson(reader)
          if (guideUri == null) {
            throw Util.unexpectedNull("guideUri", "guide_url", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WalletMigrationPreparePayload.GuideInfo(
        guideText = guideText ?: throw Util.missingProperty("guideText", "error_msg", reader),
        guideUri = guideUri ?: throw Util.missingProperty("guideUri", "guide_url", reader)
    )
  }

  /**
   * Writes both keys in the same order as options. A null argument throws instead of producing
   * JSON null.
   */
  override fun toJson(writer: JsonWriter, `value`: WalletMigrationPreparePayload.GuideInfo?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error_msg")
    stringAdapter.toJson(writer, `value`.guideText)
    writer.name("guide_url")
    stringAdapter.toJson(writer, `value`.guideUri)
    writer.endObject()
  }

  /**
   * The capacity of 61 is the exact length of the result: 21 for the prefix, 39 for the qualified
   * class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("WalletMigrationPreparePayload.GuideInfo")
          .append(')')
    }
}
