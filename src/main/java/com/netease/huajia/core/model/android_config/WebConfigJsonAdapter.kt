/*
 * Moshi JsonAdapter that reads and writes the six top-level WebConfig keys, delegating each value
 * to an adapter fetched from the Moshi instance once, at construction. fromJson walks the object a
 * single time and uses the Options index to choose the field. It leaves missing keys null,
 * discards unknown ones, and only builds WebConfig after the object is closed. toJson writes all
 * six names in a fixed order and hands every value, null or not, to its delegate adapter. The
 * nested types are read and written by whatever adapters Moshi resolves for them.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.WebConfig.CookieInjector
import com.netease.huajia.core.model.android_config.WebConfig.FileChooser
import com.netease.huajia.core.model.android_config.WebConfig.LifeCycle
import com.netease.huajia.core.model.android_config.WebConfig.WebApi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class WebConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebConfig>() {
  /**
   * The position of each name here is the number selectName returns in fromJson, so this order
   * must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("js_api.2", "cookie",
      "file_chooser", "file_access_max_v", "h5_face_enabled", "life_cycle")

  private val nullableListOfWebApiAdapter: JsonAdapter<List<WebApi>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WebApi::class.java),
      emptySet(), "jsApiDomainsRaw")

  private val nullableListOfCookieInjectorAdapter: JsonAdapter<List<CookieInjector>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CookieInjector::class.java),
      emptySet(), "cookieInjector")

  private val nullableFileChooserAdapter: JsonAdapter<FileChooser?> =
      moshi.adapter(FileChooser::class.java, emptySet(), "fileChooser")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxFileAccessAllowedVersion")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "h5FaceVerifyEnabledRaw")

  private val nullableLifeCycleAdapter: JsonAdapter<LifeCycle?> =
      moshi.adapter(LifeCycle::class.java, emptySet(), "lifeCycle")

  /**
   * A key that appears twice keeps its last value, since each branch simply overwrites its
   * variable.
   */
  public override fun fromJson(reader: JsonReader): WebConfig {
    var _v0: List<WebApi>? = null
    var _v1: List<CookieInjector>? = null
    var _v2: FileChooser? = null
    var _v3: Int? = null
    var _v4: Boolean? = null
    var _v5: LifeCycle? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // js_api.2
          _v0 = nullableListOfWebApiAdapter.fromJson(reader)
        }
        1 -> {
          // cookie
          _v1 = nullableListOfCookieInjectorAdapter.fromJson(reader)
        }
        2 -> {
          // file_chooser
          _v2 = nullableFileChooserAdapter.fromJson(reader)
        }
        3 -> {
          // file_access_max_v
          _v3 = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
          // h5_face_enabled
          _v4 = nullableBooleanAdapter.fromJson(reader)
        }
        5 -> {
          // life_cycle
          _v5 = nullableLifeCycleAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name; otherwise the next selectName would try
          // to read that value as a key.
          reader.skipValue()
        }
      }
    }
    // All six values may still be null at this point, which the nullable WebConfig constructor
    // accepts.
    reader.endObject()
    return WebConfig(
        jsApiDomainsRaw = _v0,
        cookieInjector = _v1,
        fileChooser = _v2,
        maxFileAccessAllowedVersion = _v3,
        h5FaceVerifyEnabledRaw = _v4,
        lifeCycle = _v5,
    )
  }

  /**
   * Only non-null values are accepted here; writing a nullable WebConfig needs a nullSafe()
   * wrapper around this adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: WebConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys follow the same order as options.
    writer.beginObject()
    writer.name("js_api.2")
    nullableListOfWebApiAdapter.toJson(writer, value_.jsApiDomainsRaw)
    writer.name("cookie")
    nullableListOfCookieInjectorAdapter.toJson(writer, value_.cookieInjector)
    writer.name("file_chooser")
    nullableFileChooserAdapter.toJson(writer, value_.fileChooser)
    writer.name("file_access_max_v")
    nullableIntAdapter.toJson(writer, value_.maxFileAccessAllowedVersion)
    writer.name("h5_face_enabled")
    nullableBooleanAdapter.toJson(writer, value_.h5FaceVerifyEnabledRaw)
    writer.name("life_cycle")
    nullableLifeCycleAdapter.toJson(writer, value_.lifeCycle)
    writer.endObject()
  }

  /**
   * 31 is the exact length of the result, GeneratedJsonAdapter(WebConfig), so the builder never
   * has to grow.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("WebConfig").append(')')
  }
}
