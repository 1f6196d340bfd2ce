/*
 * Reads and writes NameEditingConfigPayload with Moshi. The nested rename_info object is handed to
 * the NameEditingConfig adapter obtained from the same Moshi instance. The key is required and may
 * not be null. Any error inside the nested object, such as a missing length limit, fails the whole
 * payload.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [NameEditingConfigPayload].
 */
@Suppress("unused", "ForbiddenPublicApi")
public class NameEditingConfigPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NameEditingConfigPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rename_info")

  private val configAdapter: JsonAdapter<NameEditingConfig> = moshi.adapter(NameEditingConfig::class.java,
      emptySet(), "config")

  public override fun fromJson(reader: JsonReader): NameEditingConfigPayload {
    var config: NameEditingConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under rename_info is rejected here; a missing key is only caught after the
        // loop ends.
        0 -> {
          config = configAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config",
              "rename_info", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NameEditingConfigPayload(
        config = config ?: throw Util.missingProperty("config", "rename_info", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NameEditingConfigPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rename_info")
    configAdapter.toJson(writer, value_.config)
    writer.endObject()
  }

  /**
   * Capacity 46 is 21 prefix characters, 24 for the class name and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("NameEditingConfigPayload").append(')')
    }
}
