/*
 * Reads and writes CertificationCreatorConfirmTips as a JSON object holding only "content". A
 * missing key or a null value leaves content null, and other keys are skipped.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.CreatorAuthConfig.CertificationCreatorConfirmTips
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CreatorAuthConfig_CertificationCreatorConfirmTipsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CertificationCreatorConfirmTips>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  /**
   * The adapter is typed as nullable, so a JSON null for content is accepted.
   */
  private val contentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  public override fun fromJson(reader: JsonReader): CertificationCreatorConfirmTips {
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "content" key keeps the last value.
        0 -> content = contentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CertificationCreatorConfirmTips(content = content)
  }

  public override fun toJson(writer: JsonWriter, value_: CertificationCreatorConfirmTips?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  /**
   * Capacity 71 is the exact length: 21 characters for the prefix, 49 for the qualified type name
   * and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(71) {
      append("GeneratedJsonAdapter(").append("CreatorAuthConfig.CertificationCreatorConfirmTips")
      .append(')') }
}
