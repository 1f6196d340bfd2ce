/*
 * Converts TextConfig to and from JSON and passes the nested global object to the adapter Moshi
 * supplies for Global. Because the constructor gives global a default, fromJson records in a bit
 * mask whether the key appeared. If it did, the plain constructor is called. If not, the Kotlin
 * default-argument constructor is looked up by reflection and cached, and it is given the mask so
 * it fills in the default itself.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.TextConfig.Global
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TextConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TextConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("global")

  private val globalAdapter: JsonAdapter<Global?> = moshi.adapter(Global::class.java,
      emptySet(), "global")

  /**
   * Volatile makes a constructor found on one thread visible to the others; if two threads race,
   * the lookup just runs twice.
   */
  @Volatile
  private var constructorCache: Constructor<TextConfig>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("TextConfig").append(')') }

  override fun fromJson(reader: JsonReader): TextConfig {
    var global: Global? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          global = globalAdapter.fromJson(reader)
          // Clearing bit 0 marks global as supplied and turns -1 into 0xfffffffe, which is the
          // value the check after the loop compares against.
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
      return TextConfig(
        global = global
      )
    } else {
      val localConstructor = constructorCache
      ?: TextConfig::class.java.getDeclaredConstructor(Global::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
      return localConstructor.newInstance(
      global,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TextConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("global")
    globalAdapter.toJson(writer, value_.global)
    writer.endObject()
  }
}
