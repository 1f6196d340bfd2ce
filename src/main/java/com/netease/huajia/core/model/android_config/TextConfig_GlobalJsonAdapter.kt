/*
 * Converts TextConfig.Global to and from a JSON object with the single key upload_failure_toast,
 * read and written as a nullable String. It uses the same presence-mask scheme as the outer
 * TextConfig adapter. Reading records whether the key was seen, and the object is then built
 * either directly or through the default-argument constructor found by reflection.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.TextConfig.Global
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TextConfig_GlobalJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Global>() {
  private val options: JsonReader.Options = JsonReader.Options.of("upload_failure_toast")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uploadFailureToastRaw")

  @Volatile
  private var constructorCache: Constructor<Global>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TextConfig.Global").append(')') }

  override fun fromJson(reader: JsonReader): Global {
    var uploadFailureToastRaw: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uploadFailureToastRaw = stringAdapter.fromJson(reader)
          // An explicit JSON null also counts as present here, so the property is set from the
          // JSON instead of taking its default.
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
    // When the key is absent, mask0 stays -1 with every bit set, so the else branch lets the
    // default-argument constructor apply the default for uploadFailureToastRaw. The trailing null
    // fills the marker parameter.
    if (mask0 == 0xfffffffe.toInt()) {
      return Global(
        uploadFailureToastRaw = uploadFailureToastRaw
      )
    } else {
      val localConstructor = constructorCache
      ?: Global::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
      return localConstructor.newInstance(
      uploadFailureToastRaw,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Global?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("upload_failure_toast")
    stringAdapter.toJson(writer, value_.uploadFailureToastRaw)
    writer.endObject()
  }
}
