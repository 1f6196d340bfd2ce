/*
 * Converts DMConfig to and from JSON with Moshi, passing the pointer list to a nested list adapter
 * built from the Moshi instance. fromJson scans the object's keys and records in a bitmask which
 * defaulted fields were present. It then builds the object either directly or through Kotlin's
 * default-argument constructor, which it finds by reflection and caches. toJson writes the single
 * field back under its JSON name.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DMConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DMConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pointer")

  private val pointerAdapter: JsonAdapter<List<DMConfig.Point>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DMConfig.Point::class.java),
      emptySet(), "pointer")

  /**
   * Filled on the first reflective use and reused after that. Volatile makes the cached
   * constructor visible across threads, and a race at first use only repeats the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<DMConfig>? = null

  override fun fromJson(reader: JsonReader): DMConfig {
    var pointer: List<DMConfig.Point>? = null
    // All bits set means every defaulted field is still absent. Reading pointer clears bit 0, so
    // {"pointer":[]} ends at 0xfffffffe and {} ends at -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pointer = pointerAdapter.fromJson(reader)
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
      return DMConfig(
          pointer = pointer
      )
    } else {
      // Reflectively invoke constructor
      val localConstructor: Constructor<DMConfig> = this.constructorCache ?:
          DMConfig::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      return localConstructor.newInstance(
          pointer,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DMConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pointer")
    pointerAdapter.toJson(writer, value.pointer)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("DMConfig").append(')') }
}
