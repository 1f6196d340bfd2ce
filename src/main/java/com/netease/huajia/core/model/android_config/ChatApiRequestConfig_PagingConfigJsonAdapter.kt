/*
 * Reads and writes a PagingConfig as a JSON object with the keys request_interval_time, page_size
 * and full_request_interval_time. fromJson reads the keys in any order and throws if either of the
 * first two is missing or any of the three is null. It then builds the object one of two ways,
 * chosen by the mask. If full_request_interval_time was present, it calls the constructor
 * directly. If not, it calls the Kotlin default-argument constructor through reflection, looked up
 * once and cached in constructorRef, so the class default fills that field.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.ChatApiRequestConfig.PagingConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChatApiRequestConfig_PagingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PagingConfig>() {
  /**
   * The order of these names fixes the indexes that selectName returns, 0 to 2, which the branches
   * in fromJson depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("request_interval_time", "page_size", "full_request_interval_time")

  /**
   * One Long adapter serves both request_interval_time and full_request_interval_time.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "intervalTimeMillis")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pageSize")

  /**
   * Volatile so other threads see the cached constructor. Two threads may both look it up at once,
   * and the later write simply replaces an equal value.
   */
  @Volatile
  private var constructorRef: Constructor<PagingConfig>? = null

  public override fun fromJson(reader: JsonReader): PagingConfig {
    var intervalTimeMillis: Long? = null
    var pageSize: Int? = null
    // This 0L is only a placeholder. When the key is absent, bit 2 of the mask stays set and the
    // constructor ignores it.
    var fullRequestIntervalTime: Long = 0L
    // Bit 2 cleared once full_request_interval_time was read; otherwise the class default applies.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once. A missing key is caught only after endObject.
        0 -> intervalTimeMillis = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("intervalTimeMillis", "request_interval_time", reader)
        1 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
            "page_size", reader)
        2 -> {
          fullRequestIntervalTime = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("fullRequestIntervalTime", "full_request_interval_time", reader)
          // -5 is -1 with bit 2 (value 4) cleared, marking the third constructor parameter as
          // supplied.
          mask = -5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With every value present no default is needed, so the plain constructor avoids reflection.
    // For example,
    // {"request_interval_time":3000,"page_size":20,"full_request_interval_time":60000} takes this
    // path.
    if (mask == -5) {
      return PagingConfig(
          intervalTimeMillis =
              intervalTimeMillis ?: throw Util.missingProperty("intervalTimeMillis", "request_interval_time", reader),
          pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
          fullRequestIntervalTime = fullRequestIntervalTime
      )
    }
    // The parameter list is the three fields, then the Int mask, then the marker. For
    // {"request_interval_time":3000,"page_size":20} the mask stays -1 and this path runs.
    val localConstructor: Constructor<PagingConfig> = this.constructorRef
        ?: PagingConfig::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        intervalTimeMillis ?: throw Util.missingProperty("intervalTimeMillis", "request_interval_time", reader),
        pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
        fullRequestIntervalTime,
        mask,
        null
    )
  }

  /**
   * All three keys are always written, in a fixed order.
   */
  public override fun toJson(writer: JsonWriter, value_: PagingConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_interval_time")
    longAdapter.toJson(writer, value_.intervalTimeMillis)
    writer.name("page_size")
    intAdapter.toJson(writer, value_.pageSize)
    writer.name("full_request_interval_time")
    longAdapter.toJson(writer, value_.fullRequestIntervalTime)
    writer.endObject()
  }

  /**
   * Capacity 55 is the exact length: 21 characters for the prefix, 33 for the type name and 1 for
   * the parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("ChatApiRequestConfig.PagingConfig").append(')') }
}
