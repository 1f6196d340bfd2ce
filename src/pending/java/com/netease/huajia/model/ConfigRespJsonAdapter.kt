/*
 * Converts ConfigResp to and from a JSON object whose single "config" key holds a nested
 * ConfigInfo. The nested object is read and written by the ConfigInfo adapter that Moshi supplies.
 * Reading skips other keys and requires "config" to be present and non-null. Writing rejects a
 * null ConfigResp.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigRespJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("config")

  private val configInfoAdapter: JsonAdapter<ConfigInfo> = moshi.adapter(ConfigInfo::class.java,
      emptySet(), "config")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ConfigResp").append(')') }

  override fun fromJson(reader: JsonReader): ConfigResp {
    reader.beginObject()
    var config: ConfigInfo? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // If "config" appears twice, both objects are parsed and the later one replaces the
        // earlier.
        0 -> config = this.configInfoAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'config' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The required-key check waits until the whole object is consumed, since "config" may come
    // after unknown keys that are skipped.
    reader.endObject()
    return ConfigResp(
        config = config ?: throw JsonDataException("Required property 'config' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: ConfigResp?) {
    // A null value throws here instead of being written as JSON null. Callers that need null
    // output must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("config")
    this.configInfoAdapter.toJson(writer, value.config)
    writer.endObject()
  }
}
