/*
 * Reads and writes LogUploadConfig under the three version-suffixed keys, sharing one list adapter
 * between the two LifeSpanConfig lists. fromJson collects values in any order and records in a bit
 * mask which defaulted fields appeared. It calls the plain constructor only when both appeared.
 * Otherwise it calls the Kotlin synthetic defaults constructor through reflection, caching it, so
 * Kotlin fills in whatever was omitted.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.LogUploadConfig.Rule
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class LogUploadConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LogUploadConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rules_3.11", "life_3.11",
      "header_3.11")

  private val nullableListOfRuleAdapter: JsonAdapter<List<Rule>?> =
      moshi.adapter<List<Rule>?>(Types.newParameterizedType(List::class.java,
      Rule::class.java), emptySet(), "rulesForBodyUpload")

  private val nullableListOfLifeSpanConfigAdapter: JsonAdapter<List<LifeSpanConfig>?> =
      moshi.adapter<List<LifeSpanConfig>?>(Types.newParameterizedType(List::class.java,
      LifeSpanConfig::class.java), emptySet(), "masterSwitchRaw")

  /**
   * Volatile so a constructor found on one thread is visible to others; if two threads race, the
   * lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<LogUploadConfig>? = null

  override fun fromJson(reader: JsonReader): LogUploadConfig {
    var rulesForBodyUpload: List<Rule>? = null
    var masterSwitchRaw: List<LifeSpanConfig>? = null
    var headerLifeRaw: List<LifeSpanConfig>? = null
    // Bits of the parameters with defaults are cleared once they are read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rulesForBodyUpload = nullableListOfRuleAdapter.fromJson(reader)
        1 -> {
          masterSwitchRaw = nullableListOfLifeSpanConfigAdapter.fromJson(reader)
          // Bit 1 marks masterSwitchRaw and bit 2 marks headerLifeRaw; rulesForBodyUpload has no
          // default, so bit 0 is never cleared.
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          headerLifeRaw = nullableListOfLifeSpanConfigAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1 and 2 cleared is -7, so this holds when both defaulted keys were present,
    // even with JSON null values. For example, only life_3.11 present gives -3 and takes the
    // reflective path.
    if (mask0 == -7) {
      return LogUploadConfig(
          rulesForBodyUpload = rulesForBodyUpload,
          masterSwitchRaw = masterSwitchRaw,
          headerLifeRaw = headerLifeRaw
      )
    }
    // Missing parameters get their defaults through the synthetic constructor
    val localConstructor: Constructor<LogUploadConfig> = this.constructorRef
        ?: LogUploadConfig::class.java.getDeclaredConstructor(List::class.java, List::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter. The mask tells the synthetic constructor which
    // arguments to replace with their declared defaults, here null for either list.
    return localConstructor.newInstance(rulesForBodyUpload, masterSwitchRaw, headerLifeRaw, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: LogUploadConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rules_3.11")
    nullableListOfRuleAdapter.toJson(writer, value_.rulesForBodyUpload)
    writer.name("life_3.11")
    nullableListOfLifeSpanConfigAdapter.toJson(writer, value_.masterSwitchRaw)
    writer.name("header_3.11")
    nullableListOfLifeSpanConfigAdapter.toJson(writer, value_.headerLifeRaw)
    writer.endObject()
  }

  /**
   * The capacity 37 equals the length of the built text: 21 plus 15 plus 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LogUploadConfig").append(')') }
}
