/*
 * Converts ProductOrderConfig to and from a JSON object with one optional key through Moshi.
 * fromJson matches each key by its position in options, reads the value with the nullable Int
 * adapter and records in mask0 whether the key was present. That mask picks either the normal
 * constructor or a cached reflective call to Kotlin's default-argument constructor. toJson writes
 * the single key back.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ProductOrderConfig].
 */
public class ProductOrderConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductOrderConfig>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("ovs_detail_h5_max_version")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "_ovsProductDetailH5MaxVersion")

  @Volatile
  private var constructorRef: Constructor<ProductOrderConfig>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProductOrderConfig").append(')') }

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): ProductOrderConfig {
    var _ovsProductDetailH5MaxVersion: Int? = null
    // Bit 0 set means the parameter was absent and its default should apply; -1 starts with every
    // bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _ovsProductDetailH5MaxVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with only bit 0 cleared, so the key was seen and no default is needed; any other
    // mask, such as an untouched -1, goes to the synthetic constructor.
    if (mask0 == -2) {
      return ProductOrderConfig(
          _ovsProductDetailH5MaxVersion = _ovsProductDetailH5MaxVersion
      )
    } else {
      // Looked up once and cached in the volatile field; concurrent first calls may each do the
      // lookup and store an equivalent constructor.
      val localConstructor: Constructor<ProductOrderConfig> = this.constructorRef ?:
          ProductOrderConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      return localConstructor.newInstance(
          _ovsProductDetailH5MaxVersion,
          mask0,
          null
      )
    }
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: ProductOrderConfig?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ovs_detail_h5_max_version")
    nullableIntAdapter.toJson(writer, value_._ovsProductDetailH5MaxVersion)
    writer.endObject()
  }
}
