/*
 * Converts DeviceConfig to and from JSON, passing the hm_next object to the HMNext adapter
 * obtained from Moshi. fromJson notes in a bitmask whether hm_next appeared. It then builds the
 * config directly or through a default-argument constructor found by reflection and cached after
 * first use. toJson writes hm_next through the same nested adapter.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hm_next")

  private val hMNextAdapter: JsonAdapter<DeviceConfig.HMNext?> =
      moshi.adapter(DeviceConfig.HMNext::class.java, emptySet(), "hmNext")

  @Volatile
  private var constructorCache: Constructor<DeviceConfig>? = null

  override fun fromJson(reader: JsonReader): DeviceConfig {
    var hmNext: DeviceConfig.HMNext? = null
    // Bit 0 stands for hmNext. {"hm_next":{}} clears it to 0xfffffffe and the direct branch runs,
    // while {} keeps -1 and the reflective branch passes -1 so hmNext takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          hmNext = hMNextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All defaulted parameters were read, call constructor directly
      return DeviceConfig(
          hmNext = hmNext
      )
    } else {
      // Reflectively invoke constructor
      val localConstructor: Constructor<DeviceConfig> = this.constructorCache ?:
          DeviceConfig::class.java.getDeclaredConstructor(DeviceConfig.HMNext::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorCache = it }
      return localConstructor.newInstance(
          hmNext,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DeviceConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hm_next")
    hMNextAdapter.toJson(writer, value.hmNext)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("DeviceConfig").append(')') }
}
