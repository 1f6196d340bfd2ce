/*
 * Reads and writes CreatorAuthConfig as a JSON object with the single key
 * certificationCreatorConfirmTips. The nested value is delegated to whatever adapter Moshi
 * provides for CertificationCreatorConfirmTips. A missing key or a JSON null yields null, unknown
 * keys are skipped, and nothing is required.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.CreatorAuthConfig.CertificationCreatorConfirmTips
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CreatorAuthConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CreatorAuthConfig>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("certificationCreatorConfirmTips")

  /**
   * Moshi resolves this adapter once at construction, so the nested type must be adaptable by the
   * Moshi instance passed in.
   */
  private val certificationCreatorConfirmTipsAdapter:
      JsonAdapter<CertificationCreatorConfirmTips?> =
      moshi.adapter(CertificationCreatorConfirmTips::class.java, emptySet(),
      "certificationCreatorConfirmTips")

  public override fun fromJson(reader: JsonReader): CreatorAuthConfig {
    var certificationCreatorConfirmTips: CertificationCreatorConfirmTips? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here gives null rather than an error, because the adapter's type is
        // nullable.
        0 -> certificationCreatorConfirmTips =
            certificationCreatorConfirmTipsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreatorAuthConfig(certificationCreatorConfirmTips =
        certificationCreatorConfirmTips)
  }

  /**
   * A null tips value is handed to the nested adapter, which writes a JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: CreatorAuthConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("certificationCreatorConfirmTips")
    certificationCreatorConfirmTipsAdapter.toJson(writer, value_.certificationCreatorConfirmTips)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length: 21 characters for the prefix, 17 for the type name and 1 for
   * the parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CreatorAuthConfig").append(')') }
}
