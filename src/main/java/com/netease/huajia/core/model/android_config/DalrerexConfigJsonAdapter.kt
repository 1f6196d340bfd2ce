/*
 * Reads and writes DalrerexConfig as a JSON object under the keys logcat, ui_tracer and enabled,
 * passing each value to an adapter obtained from the Moshi instance at construction. Both watcher
 * fields share one nested adapter. Reading accepts the keys in any order and skips unknown ones.
 * Writing puts the three fields out in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DalrerexConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DalrerexConfig>() {
  /**
   * The key order here fixes the indices 0, 1 and 2 that fromJson matches on, so changing one side
   * without the other assigns values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("logcat", "ui_tracer", "enabled")

  private val nullableDalrerexFileWatcherConfigAdapter: JsonAdapter<DalrerexFileWatcherConfig?> =
      moshi.adapter<DalrerexFileWatcherConfig?>(DalrerexFileWatcherConfig::class.java, emptySet(),
      "logcat")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "enabledRaw")

  override fun fromJson(reader: JsonReader): DalrerexConfig {
    var logcat: DalrerexFileWatcherConfig? = null
    var uiTracerRaw: DalrerexFileWatcherConfig? = null
    var enabledRaw: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key absent from the JSON leaves its variable null, and the resulting config holds null
      // for that field.
      when (reader.selectName(options)) {
        0 -> logcat = nullableDalrerexFileWatcherConfigAdapter.fromJson(reader)
        1 -> uiTracerRaw = nullableDalrerexFileWatcherConfigAdapter.fromJson(reader)
        2 -> enabledRaw = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DalrerexConfig(
        logcat = logcat,
        uiTracerRaw = uiTracerRaw,
        enabledRaw = enabledRaw
    )
  }

  override fun toJson(writer: JsonWriter, value_: DalrerexConfig?) {
    if (value_ == null) {
      // A null config cannot be written directly; only a nullSafe wrapper turns it into JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logcat")
    nullableDalrerexFileWatcherConfigAdapter.toJson(writer, value_.logcat)
    writer.name("ui_tracer")
    nullableDalrerexFileWatcherConfigAdapter.toJson(writer, value_.uiTracerRaw)
    writer.name("enabled")
    nullableBooleanAdapter.toJson(writer, value_.enabledRaw)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DalrerexConfig").append(')') }
}
