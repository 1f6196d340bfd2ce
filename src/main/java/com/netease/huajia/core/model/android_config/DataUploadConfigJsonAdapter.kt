/*
 * Converts DataUploadConfig to and from JSON, using a string adapter for k and a list adapter for
 * c. fromJson reads the matching keys in any order and skips unknown ones. It uses a bitmask to
 * note whether the defaulted list was present, then chooses a direct or a reflective constructor
 * call. toJson writes both fields under their JSON names.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DataUploadConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DataUploadConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("k", "c")

  private val kAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "_k")

  private val lifeSpanConfigAdapter: JsonAdapter<List<LifeSpanConfig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LifeSpanConfig::class.java),
      emptySet(), "lifeSpanConfig")

  @Volatile
  private var constructorCache: Constructor<DataUploadConfig>? = null

  override fun fromJson(reader: JsonReader): DataUploadConfig {
    var _k: String? = null
    var lifeSpanConfig: List<LifeSpanConfig>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key. A repeated key is
      // read again, so the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          // _k has no default, so reading it leaves the mask untouched. A missing k simply stays
          // null and raises no error.
          _k = kAdapter.fromJson(reader)
        }
        1 -> {
          lifeSpanConfig = lifeSpanConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"k":"a","c":[]} clears bit 1 to 0xfffffffd and calls the constructor directly. {"k":"a"}
    // keeps -1 and goes through the reflective constructor, where mask bit 1 makes lifeSpanConfig
    // take its default.
    if (mask0 == 0xfffffffd.toInt()) {
      // All defaulted parameters were read, call constructor directly
      return DataUploadConfig(
          _k = _k,
          lifeSpanConfig = lifeSpanConfig
      )
    } else {
      // Reflectively invoke constructor
      val localConstructor: Constructor<DataUploadConfig> = this.constructorCache ?:
          DataUploadConfig::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorCache = it }
      return localConstructor.newInstance(
          _k,
          lifeSpanConfig,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DataUploadConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("k")
    kAdapter.toJson(writer, value._k)
    writer.name("c")
    lifeSpanConfigAdapter.toJson(writer, value.lifeSpanConfig)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("DataUploadConfig").append(')') }
}
