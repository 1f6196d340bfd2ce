/*
 * Converts LogUploadConfig.Rule to and from a JSON object with keys l and s. The URL under l is
 * required and must not be null, while the life span under s may be absent or null. Unknown keys
 * are skipped.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class LogUploadConfig_RuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LogUploadConfig.Rule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("l", "s")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "apiUrlRaw")

  private val nullableLifeSpanConfigAdapter: JsonAdapter<LifeSpanConfig?> =
      moshi.adapter<LifeSpanConfig?>(LifeSpanConfig::class.java, emptySet(), "lifeSpanConfig")

  override fun fromJson(reader: JsonReader): LogUploadConfig.Rule {
    var apiUrlRaw: String? = null
    var lifeSpanConfig: LifeSpanConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for l fails at once with an unexpected-null error that names both
        // the property and the key.
        0 -> apiUrlRaw = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("apiUrlRaw", "l", reader)
        1 -> lifeSpanConfig = nullableLifeSpanConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing l key is only detected after the whole object is consumed, and it raises a
    // missing-property error instead.
    return LogUploadConfig.Rule(
        apiUrlRaw = apiUrlRaw ?: throw Util.missingProperty("apiUrlRaw", "l", reader),
        lifeSpanConfig = lifeSpanConfig
    )
  }

  override fun toJson(writer: JsonWriter, value_: LogUploadConfig.Rule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("l")
    stringAdapter.toJson(writer, value_.apiUrlRaw)
    writer.name("s")
    nullableLifeSpanConfigAdapter.toJson(writer, value_.lifeSpanConfig)
    writer.endObject()
  }

  /**
   * The capacity 42 equals the length of the built text, 21 plus 20 plus 1 characters, so the
   * builder never has to grow.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LogUploadConfig.Rule").append(')') }
}
